// Stand-in for Tencent LiteAV's V2TXLivePusher: camera, microphone and push of a live stream (a device, not run here).
package com.tencent.live2;

import android.graphics.Bitmap;

import com.tencent.rtmp.ui.TXCloudVideoView;

/** Every call answers a code: 0 done, below 0 refused (-5: the licence check refused). */
public interface V2TXLivePusher {
    int setRenderView(TXCloudVideoView view);

    int setObserver(V2TXLivePusherObserver observer);

    int startCamera(boolean frontCamera);

    int stopCamera();

    int startMicrophone();

    int stopMicrophone();

    int startVirtualCamera(Bitmap image);

    int stopVirtualCamera();

    int stopScreenCapture();

    int startPush(String url);

    int stopPush();

    /** 1 while pushing, else 0. */
    int isPushing();

    /** A null config stops the cloud mix. */
    int setMixTranscodingConfig(V2TXLiveDef.V2TXLiveTranscodingConfig config);
}
