package com.dormenex.doctorside.utlis;

import android.graphics.Bitmap;
import android.util.Log;

import com.dormenex.doctorside.app.MyApp;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePusher;
import com.tencent.live2.impl.V2TXLivePlayerImpl;
import com.tencent.live2.impl.V2TXLivePusherImpl;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;

/**
 * Singleton owning the pusher of the new live screen: it pushes to the URL it is given, shows the
 * room cover through the virtual camera, and for a mic-link plays the caller's stream and asks the
 * cloud to mix the caller's audio into the host's stream.
 */
public class NewPushUtils {
    private static NewPushUtils newPushUtils;
    private final V2TXLivePusher mLivePusher = new V2TXLivePusherImpl(MyApp.getContext(), V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTC);
    private V2TXLivePlayer player;
    private String pullUrl;

    public static NewPushUtils getInstance() {
        if (newPushUtils == null) {
            newPushUtils = new NewPushUtils();
        }
        return newPushUtils;
    }

    /**
     * Starts the microphone and the push to pushUrl, previewed in view. Returns the SDK's code:
     * 0 when pushing, -5 when the licence check refused it.
     */
    public int startPush(String pushUrl, TXCloudVideoView view) {
        if (mLivePusher.isPushing() == 1) {
            stopPush();
        }
        mLivePusher.setRenderView(view);
        mLivePusher.startMicrophone();
        int code = mLivePusher.startPush(pushUrl);
        if (code == -5) {
            Log.e("NewPushUtils", "startPush: license 校验失败");
        }
        return code;
    }

    public void startVirtualCamera(Bitmap cover) {
        mLivePusher.startVirtualCamera(cover);
    }

    public void stopPush() {
        stopMixture();
        mLivePusher.stopCamera();
        mLivePusher.stopVirtualCamera();
        mLivePusher.stopMicrophone();
        mLivePusher.stopPush();
    }

    /**
     * Mic-link: plays lmPullUrl and mixes the caller's (callerUserId) audio of stream into the
     * host's (selfUserId) picture. The mixed picture keeps the push size, whatever the screen size.
     */
    public void startPull(int width, int height, String lmPullUrl, String selfUserId, String callerUserId, String stream) {
        Log.e("NewPushUtils", "startPull: screen " + width + "x" + height + ", caller " + callerUserId);
        pullUrl = lmPullUrl;
        if (player == null) {
            player = new V2TXLivePlayerImpl(MyApp.getContext());
        }
        int play = player.startLivePlay(lmPullUrl);
        if (play == -5) {
            Log.e("NewPushUtils", "startPull: license 校验失败");
        }

        V2TXLiveDef.V2TXLiveTranscodingConfig config = new V2TXLiveDef.V2TXLiveTranscodingConfig();
        config.videoWidth = 360;
        config.videoHeight = 640;
        config.videoBitrate = 900;
        config.videoFramerate = 15;
        config.videoGOP = 2;
        config.audioSampleRate = 48000;
        config.audioBitrate = 64;
        config.audioChannels = 1;
        config.outputStreamId = null;
        config.mixStreams = new ArrayList<>();

        V2TXLiveDef.V2TXLiveMixStream anchorStream = new V2TXLiveDef.V2TXLiveMixStream();
        anchorStream.userId = selfUserId;
        anchorStream.streamId = null;
        anchorStream.x = 0;
        anchorStream.y = 0;
        anchorStream.width = 360;
        anchorStream.height = 640;
        anchorStream.zOrder = 0;
        anchorStream.inputType = V2TXLiveDef.V2TXLiveMixInputType.V2TXLiveMixInputTypeAudioVideo;
        config.mixStreams.add(anchorStream);

        V2TXLiveDef.V2TXLiveMixStream callerStream = new V2TXLiveDef.V2TXLiveMixStream();
        callerStream.userId = callerUserId;
        callerStream.streamId = stream;
        callerStream.inputType = V2TXLiveDef.V2TXLiveMixInputType.V2TXLiveMixInputTypePureAudio;
        config.mixStreams.add(callerStream);

        int mix = mLivePusher.setMixTranscodingConfig(config);
        if (mix == -5) {
            Log.e("NewPushUtils", "startPull: config 校验失败");
        }
    }

    /**
     * true turns the host's microphone on, false off.
     */
    public void Microphone(boolean on) {
        if (on) {
            mLivePusher.startMicrophone();
        } else {
            mLivePusher.stopMicrophone();
        }
    }

    /**
     * The caller's audio (a pure-audio stream) is heard again: its playback restarts.
     */
    public void resumeAudio() {
        if (player != null && pullUrl != null) {
            player.startLivePlay(pullUrl);
        }
    }

    /**
     * The caller's audio is silenced by stopping its playback; the mix goes on.
     */
    public void pauseAudio() {
        if (player != null) {
            player.stopPlay();
        }
    }

    /**
     * Ends the mic-link: the cloud mix stops and the caller's stream is no longer played.
     */
    public void stopMixture() {
        mLivePusher.setMixTranscodingConfig(null);
        if (player != null) {
            player.stopPlay();
        }
        pullUrl = null;
    }

    /**
     * true switches to the real front camera, false back to the virtual camera showing cover.
     */
    public void switchover(boolean useCamera, Bitmap cover) {
        if (useCamera) {
            mLivePusher.stopVirtualCamera();
            mLivePusher.startCamera(true);
        } else {
            mLivePusher.stopCamera();
            mLivePusher.startVirtualCamera(cover);
        }
    }
}
