// Stand-in for RongCloud CallLib's RongCallCommon: the call enums the app's listeners take (calls are a device, not run here).
package io.rong.calllib;

public class RongCallCommon {

    public enum CallMediaType { AUDIO, VIDEO }

    public enum CallDisconnectedReason { HANGUP, REMOTE_HANGUP, CANCEL, REJECT, NO_RESPONSE, NETWORK_ERROR }

    public enum CallErrorCode { ENGINE_ERROR, NETWORK_ERROR }
}
