/*
 * Implements the Rong call listener purely as a logger. Every event with a body writes one
 * error-level line tagged callDoctor, holding a user id, and the remaining events do nothing. The
 * class keeps no state and does not act on the call, so registering it only adds log output.
 */
package com.dormenex.doctorside.rong;

import android.util.Log;
import android.view.SurfaceView;

import io.rong.calllib.IRongCallListener;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;

import java.util.HashMap;

public class RongCallListenter implements IRongCallListener {
    /**
     * Call errors are ignored here, so this listener never reports a failed call.
     */
    @Override
    public void onError(RongCallCommon.CallErrorCode callErrorCode) {

    }

    @Override
    public void onCallIncoming(RongCallSession callSession, SurfaceView localVideo) {
        // This logs the local user's id from the session, not the caller's. The outgoing,
        // connected and disconnected handlers below do the same.
        Log.e("callDoctor", "onCallIncoming_userId:" + callSession.getSelfUserId());
    }

    @Override
    public void onCallOutgoing(RongCallSession callSession, SurfaceView localVideo) {
        Log.e("callDoctor", "onCallOutgoing_userId:" + callSession.getSelfUserId());
    }

    @Override
    public void onCallConnected(RongCallSession callSession, SurfaceView localVideo) {
        Log.e("callDoctor", "onCallConnected_userId:" + callSession.getSelfUserId());
    }

    @Override
    public void onCallDisconnected(RongCallSession callSession, RongCallCommon.CallDisconnectedReason reason) {
        // Only the id is logged; the disconnect reason is dropped.
        Log.e("callDoctor", "onCallDisconnected_userId:" + callSession.getSelfUserId());
    }

    @Override
    public void onRemoteUserRinging(String userId) {
        Log.e("callDoctor", "onRemoteUserRinging_userId:" + userId);
    }

    /**
     * An accepted call leaves no log line. The later join is logged by onRemoteUserJoined.
     */
    @Override
    public void onRemoteUserAccept(String userId, RongCallCommon.CallMediaType mediaType) {

    }

    @Override
    public void onRemoteUserJoined(String userId, RongCallCommon.CallMediaType mediaType, int userType, SurfaceView remoteVideo) {
        Log.e("callDoctor", "onRemoteUserJoined_userId:" + userId);
    }

    @Override
    public void onRemoteUserInvited(String userId, RongCallCommon.CallMediaType mediaType) {
        Log.e("callDoctor", "onRemoteUserInvited_userId:" + userId);
    }

    @Override
    public void onRemoteUserLeft(String userId, RongCallCommon.CallDisconnectedReason reason) {
        Log.e("callDoctor", "onRemoteUserLeft-userId:" + userId);
    }

    @Override
    public void onMediaTypeChanged(String userId, RongCallCommon.CallMediaType mediaType, SurfaceView video) {
        Log.e("callDoctor", "onMediaTypeChanged_userId:" + userId);
    }

    @Override
    public void onRemoteCameraDisabled(String userId, boolean disabled) {
        Log.e("callDoctor", "onRemoteCameraDisabled_userId:" + userId);
    }

    @Override
    public void onRemoteMicrophoneDisabled(String userId, boolean disabled) {
        Log.e("callDoctor", "onRemoteMicrophoneDisabled_userId:" + userId);
    }

    /**
     * Send-side loss is ignored. Receive-side loss is logged below, but only with the user id and
     * without the loss rate.
     */
    @Override
    public void onNetworkSendLost(int lossRate, int delay) {

    }

    @Override
    public void onNetworkReceiveLost(String userId, int lossRate) {
        Log.e("callDoctor", "onNetworkReceiveLost_userId:" + userId);
    }

    @Override
    public void onFirstRemoteVideoFrame(String userId, int height, int width) {
        // Only the user id is logged; the frame height and width are not.
        Log.e("callDoctor", "onFirstRemoteVideoFrame_userId:" + userId);
    }

    @Override
    public void onFirstRemoteAudioFrame(String userId) {
        Log.e("callDoctor", "onFirstRemoteAudioFrame_userId:" + userId);
    }

    @Override
    public void onRemoteUserPublishVideoStream(String userId, String tinyVideoStreamId, String bigVideoStreamId, SurfaceView remoteVideo) {
        Log.e("callDoctor", "onRemoteUserPublishVideoStream_userId:" + userId);
    }

    @Override
    public void onRemoteUserUnpublishVideoStream(String userId, String tinyVideoStreamId, String bigVideoStreamId) {
        Log.e("callDoctor", "onRemoteUserUnpublishVideoStream_userId:" + userId);
    }

    /**
     * Audio level reports, both sent and received, are ignored, so they add no log output.
     */
    @Override
    public void onAudioLevelSend(String audioLevel) {

    }

    @Override
    public void onAudioLevelReceive(HashMap<String, String> audioLevel) {

    }
}
