// Stand-in for RongCloud IMLib's ReceivedProfile: how many messages are still queued behind a received one.
package io.rong.imlib.model;

public class ReceivedProfile {
    private final int left;
    private final boolean offline;

    public ReceivedProfile(int left, boolean offline) {
        this.left = left;
        this.offline = offline;
    }

    @Override
    public String toString() {
        return "ReceivedProfile{left=" + left + ", offline=" + offline + "}";
    }
}
