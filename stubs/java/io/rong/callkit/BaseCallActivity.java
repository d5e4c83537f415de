// Stand-in for RongCloud CallKit's BaseCallActivity: a plain call screen that shows the call's state (calls are a device, not run here).
package io.rong.callkit;

import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import io.rong.calllib.IRongCallListener;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;

import java.util.HashMap;

/** Shows the last call event as text and closes when the call ends; the other events change nothing. */
public class BaseCallActivity extends FragmentActivity implements IRongCallListener {
    private TextView state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CallKit's BaseCallActivity also gives its call screens helpers such as ringing for
        // incoming and outgoing calls. This stub has none of them: it only shows one line of text,
        // and most listener events change nothing.
        state = new TextView(this);
        state.setGravity(Gravity.CENTER);
        state.setText("通话");
        setContentView(state);
    }

    private void show(String text) {
        runOnUiThread(() -> state.setText(text));
    }

    @Override
    public void onError(RongCallCommon.CallErrorCode errorCode) {
        show("通话出错：" + errorCode);
    }

    @Override
    public void onCallIncoming(RongCallSession callSession, SurfaceView localVideo) {
        show("来电");
    }

    @Override
    public void onCallOutgoing(RongCallSession callSession, SurfaceView localVideo) {
        show("呼叫中");
    }

    @Override
    public void onCallConnected(RongCallSession callSession, SurfaceView localVideo) {
        show("通话中");
    }

    @Override
    public void onCallDisconnected(RongCallSession callSession, RongCallCommon.CallDisconnectedReason reason) {
        runOnUiThread(this::finish);
    }

    @Override
    public void onRemoteUserRinging(String userId) {
        show("对方响铃");
    }

    @Override
    public void onRemoteUserAccept(String userId, RongCallCommon.CallMediaType mediaType) {
    }

    @Override
    public void onRemoteUserJoined(String userId, RongCallCommon.CallMediaType mediaType, int userType, SurfaceView remoteVideo) {
    }

    @Override
    public void onRemoteUserInvited(String userId, RongCallCommon.CallMediaType mediaType) {
    }

    @Override
    public void onRemoteUserLeft(String userId, RongCallCommon.CallDisconnectedReason reason) {
    }

    @Override
    public void onMediaTypeChanged(String userId, RongCallCommon.CallMediaType mediaType, SurfaceView video) {
    }

    @Override
    public void onRemoteCameraDisabled(String userId, boolean disabled) {
    }

    @Override
    public void onRemoteMicrophoneDisabled(String userId, boolean disabled) {
    }

    @Override
    public void onNetworkSendLost(int lossRate, int delay) {
    }

    @Override
    public void onNetworkReceiveLost(String userId, int lossRate) {
    }

    @Override
    public void onFirstRemoteVideoFrame(String userId, int height, int width) {
    }

    @Override
    public void onFirstRemoteAudioFrame(String userId) {
    }

    @Override
    public void onRemoteUserPublishVideoStream(String userId, String streamId, String tag, SurfaceView surfaceView) {
    }

    @Override
    public void onRemoteUserUnpublishVideoStream(String userId, String streamId, String tag) {
    }

    @Override
    public void onAudioLevelSend(String audioLevel) {
    }

    @Override
    public void onAudioLevelReceive(HashMap<String, String> audioLevel) {
    }
}
