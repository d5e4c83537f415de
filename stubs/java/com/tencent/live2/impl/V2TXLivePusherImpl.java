// Stand-in for Tencent LiteAV's V2TXLivePusherImpl: keeps the pusher's settings; no licence is installed, so pushing is refused (-5).
package com.tencent.live2.impl;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePusher;
import com.tencent.live2.V2TXLivePusherObserver;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Camera and microphone are a device: their state is kept, nothing is captured. The licence check
 * stays in force and no key is made, so startPush answers -5 and nothing is ever pushed; a cloud mix
 * then has no push to join and is refused (-3).
 */
public class V2TXLivePusherImpl implements V2TXLivePusher {
    private static final int OK = 0;
    private static final int ERROR_INVALID_PARAMETER = -2;
    private static final int ERROR_REFUSED = -3;
    private static final int ERROR_INVALID_LICENSE = -5;

    private final V2TXLiveDef.V2TXLiveMode mode;
    private TXCloudVideoView renderView;
    private V2TXLivePusherObserver observer;
    private boolean cameraOn;
    private boolean microphoneOn;
    private Bitmap virtualCameraImage;

    public V2TXLivePusherImpl(Context context, V2TXLiveDef.V2TXLiveMode mode) {
        this.mode = mode;
    }

    @Override
    public int setRenderView(TXCloudVideoView view) {
        renderView = view;
        return OK;
    }

    @Override
    public int setObserver(V2TXLivePusherObserver observer) {
        this.observer = observer;
        return OK;
    }

    @Override
    public int startCamera(boolean frontCamera) {
        cameraOn = true;
        return OK;
    }

    @Override
    public int stopCamera() {
        cameraOn = false;
        return OK;
    }

    @Override
    public int startMicrophone() {
        microphoneOn = true;
        return OK;
    }

    @Override
    public int stopMicrophone() {
        microphoneOn = false;
        return OK;
    }

    @Override
    public int startVirtualCamera(Bitmap image) {
        if (image == null) {
            return ERROR_INVALID_PARAMETER;
        }
        virtualCameraImage = image;
        return OK;
    }

    @Override
    public int stopVirtualCamera() {
        virtualCameraImage = null;
        return OK;
    }

    @Override
    public int stopScreenCapture() {
        return OK;
    }

    @Override
    public int startPush(String url) {
        return ERROR_INVALID_LICENSE;
    }

    @Override
    public int stopPush() {
        return OK;
    }

    @Override
    public int isPushing() {
        return 0;
    }

    @Override
    public int setMixTranscodingConfig(V2TXLiveDef.V2TXLiveTranscodingConfig config) {
        return config == null ? OK : ERROR_REFUSED;
    }
}
