// Stand-in for Tencent LiteAV's V2TXLivePlayer: playback of a live stream (a renderer, not run here).
package com.tencent.live2;

import com.tencent.rtmp.ui.TXCloudVideoView;

/** Every call answers a code: 0 done, below 0 refused (-5: the licence check refused). */
public interface V2TXLivePlayer {
    int setRenderView(TXCloudVideoView view);

    int setObserver(V2TXLivePlayerObserver observer);

    int startLivePlay(String url);

    int stopPlay();

    /** The picture arrives at the observer's onSnapshotComplete while playing. */
    int snapshot();
}
