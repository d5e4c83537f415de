// Stand-in for RongCloud CallLib's RongCallSession: one call, as the app's listeners see it (calls are a device, not run here).
package io.rong.calllib;

public class RongCallSession {
    private final String selfUserId;

    public RongCallSession(String selfUserId) {
        this.selfUserId = selfUserId;
    }

    public String getSelfUserId() {
        return selfUserId;
    }
}
