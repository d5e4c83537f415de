/*
 * Wraps one RTC-mode live pusher and a lazily created player so the doctor can push their own
 * stream and hold a call with one other user. Callers first store addresses and a stream id with
 * setPull, then start begins pushing microphone audio with a virtual camera showing a background
 * bitmap. switchover and Microphone change sources while pushing. setPushCall plays the pull
 * address and sets up cloud mixing, and stopMixture undoes both while stop ends the push. All of
 * this state lives in the shared instance's fields, so calls from different screens see the same
 * pusher and addresses.
 */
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

public class PushUtils {
    private V2TXLivePlayer player;
    private static PushUtils pushUtils;
    private String push;
    public String lm_pull;
    private String lm_push;
    private Bitmap backgroundImg;
    private String chatroomId;

    /**
     * Built when the instance is first created, using MyApp's context, so that context must
     * already exist before the first getInstance call.
     */
    private final V2TXLivePusher mLivePusherRTC = new V2TXLivePusherImpl(MyApp.getContext(), V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTC);
    private String stream;

    /**
     * Creates the single instance on the first call, and that check is not locked.
     */
    public static PushUtils getInstance() {
        if (pushUtils == null) {
            pushUtils = new PushUtils();
        }

        return pushUtils;
    }

    /**
     * A pusher whose isPushing code is 1 is stopped first, which also clears its observer. Video
     * starts from the virtual camera with the given bitmap rather than the real camera. The push
     * goes to lm_push, so setPull has to run before this. A return code of -5 is logged as a
     * license check failure.
     */
    public void start(TXCloudVideoView mPusherView, String push, String chatroomId, Bitmap img) {
        if (mLivePusherRTC.isPushing() == 1) {
            stop();
        }
        this.chatroomId = chatroomId;
        backgroundImg =img;
        this.push = push;
        mLivePusherRTC.setRenderView(mPusherView);
        mLivePusherRTC.startMicrophone();
        int cameraCode = mLivePusherRTC.startVirtualCamera(backgroundImg);
        Log.e("mLivePusherRTC",cameraCode +"000000");
        int pushCode = mLivePusherRTC.startPush(lm_push);
        if(pushCode == -5){
            Log.e("PushUtils","start: license 校验失败");
        }
        Log.e(" ", "start:" + pushCode);
    }

    /**
     * Stores the push address used by start, the stream id used as the second mix input in
     * setPushCall, and the pull address that setPushCall plays.
     */
    public void setPull(String lm_push, String stream, String lm_pull){
        this.stream = stream;
        this.lm_push = lm_push;
        this.lm_pull = lm_pull;
    }

    /**
     * The virtual camera is restarted only when stopCamera returns 0. Otherwise only the stored
     * bitmap changes, and it is used on the next switchover(false) or start.
     */
    public void setBackgroundImg(Bitmap img) {
        backgroundImg=img;
        int stopCode = mLivePusherRTC.stopCamera();
        if (stopCode == 0) {
            mLivePusherRTC.startVirtualCamera(backgroundImg);
        }
    }

    /**
     * Clears neither the mix config nor the player; stopMixture handles those.
     */
    public void stop() {
        mLivePusherRTC.stopScreenCapture();
        mLivePusherRTC.setObserver(null);
        mLivePusherRTC.stopPush();
    }

    /**
     * The pusher's isPushing code, where 1 means pushing, as start also treats it.
     */
    public int isPushing() {
        return mLivePusherRTC.isPushing();
    }

    /**
     * true swaps the virtual image for the front camera, and false swaps back to the stored
     * background bitmap.
     */
    public void switchover(boolean useCamera) {
        if (useCamera) {
            mLivePusherRTC.stopVirtualCamera();
            mLivePusherRTC.startCamera(true);
        } else {
            mLivePusherRTC.stopCamera();
            mLivePusherRTC.startVirtualCamera(backgroundImg);
        }
    }

    /**
     * 0 turns the microphone on, and any other value turns it off.
     */
    public void Microphone(int type) {
        if (type == 0) {
            mLivePusherRTC.startMicrophone();
        } else {
            mLivePusherRTC.stopMicrophone();
        }
    }

    /**
     * Plays lm_pull and asks the cloud to mix the doctor's own stream with the other user's audio;
     * width, height and userPull are not used.
     */
    public int setPushCall(int width, int height, String userId, int doctorID, String userPull) {
        Log.e("PushUtils", "useid:" + userId + ",doctorID:" + doctorID);
        // The player is created once and reused by later calls.
        if(player == null){
            player = new V2TXLivePlayerImpl(MyApp.getContext());
        }
        int playCode = player.startLivePlay(lm_pull);
        if(playCode == -5){
            Log.e("PushUtils","setPushCall: license 校验失败");
        }
        Log.e("PushUtils","setPushCall:"+playCode);

        // The doctor's numeric id becomes the string userId of the first mix entry.
        String doctorUserId = "" + doctorID;
        V2TXLiveDef.V2TXLiveTranscodingConfig config = new V2TXLiveDef.V2TXLiveTranscodingConfig();
        // The output canvas is 360x640, which matches the full-size anchor entry placed at 0,0
        // below.
        config.videoWidth = 360;  // 设置混合流画面的宽度
        config.videoHeight = 640; // 设置混合流画面的高度640
        config.videoBitrate = 900; // 设置混合流画面的码率
        config.videoFramerate = 15; // 设置混合流画面的帧率15
        config.videoGOP = 2; // 设置混合流画面的关键帧间隔2
        config.audioSampleRate = 48000; // 设置混合流的音频采样率48000
        config.audioBitrate = 64; // 设置混合流的音频码率64
        config.audioChannels = 1; // 设置混合流的音频声道数1
        config.outputStreamId = null; // 开发者可以指定服务器录制下来的云端流名称

        config.mixStreams = new ArrayList<>();

        // 设置参与混流的主播自己（第一个元素代表的就是主播自己）
        V2TXLiveDef.V2TXLiveMixStream anchorStream = new V2TXLiveDef.V2TXLiveMixStream();
        anchorStream.userId = doctorUserId;
        anchorStream.streamId = null;
        anchorStream.x = 0;
        anchorStream.y = 0;
        anchorStream.width = 360;   // Note: 如果只有这一路流，请保持width和height与 config中对应的宽高一致
        anchorStream.height = 640;  // Note: 如果只有这一路流，请保持width和height与 config中对应的宽高一致
        anchorStream.zOrder = 0;
        anchorStream.inputType = V2TXLiveDef.V2TXLiveMixInputType.V2TXLiveMixInputTypeAudioVideo;
        config.mixStreams.add(anchorStream);

        // 将第一路流添加进来之后，以后每一路流添加的时候，需要更新参与混流的列表
        V2TXLiveDef.V2TXLiveMixStream playStream = new V2TXLiveDef.V2TXLiveMixStream();
        // This entry is audio only, so it only needs a user and stream id and no position or size.
        playStream.userId = userId;      // 需要参与混流的主播ID
        playStream.streamId = stream; // 该主播对应的音视频流ID
        playStream.inputType = V2TXLiveDef.V2TXLiveMixInputType.V2TXLiveMixInputTypePureAudio;
        config.mixStreams.add(playStream);
//设置云端的混流转码参数
        int mix = mLivePusherRTC.setMixTranscodingConfig(config);
        if(mix == -5){
            Log.e("PushUtils","setPushCall: config 校验失败");
        }
        Log.e("PushUtils","setPushCall-config:"+mix);
        return mix;
    }

    /**
     * Passing null ends cloud mixing. The player is stopped but kept, so the next setPushCall
     * reuses it.
     */
    public void stopMixture() {
        if(mLivePusherRTC != null){
            mLivePusherRTC.setMixTranscodingConfig(null);
            if (player != null) {
                player.stopPlay();
            }
        }
    }
}
