// Stand-in for Tencent LiteAV's V2TXLivePlayerImpl: keeps the player's settings; no licence is installed, so playing is refused (-5).
package com.tencent.live2.impl;

import android.content.Context;

import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * The licence check stays in force and no key is made, so startLivePlay answers -5 and nothing is
 * ever played; a snapshot then has no picture to take and is refused (-3).
 */
public class V2TXLivePlayerImpl implements V2TXLivePlayer {
    private static final int OK = 0;
    private static final int ERROR_REFUSED = -3;
    private static final int ERROR_INVALID_LICENSE = -5;

    private TXCloudVideoView renderView;
    private V2TXLivePlayerObserver observer;

    public V2TXLivePlayerImpl(Context context) {
    }

    @Override
    public int setRenderView(TXCloudVideoView view) {
        renderView = view;
        return OK;
    }

    @Override
    public int setObserver(V2TXLivePlayerObserver observer) {
        this.observer = observer;
        return OK;
    }

    @Override
    public int startLivePlay(String url) {
        return ERROR_INVALID_LICENSE;
    }

    @Override
    public int stopPlay() {
        return OK;
    }

    @Override
    public int snapshot() {
        return ERROR_REFUSED;
    }
}
