/*
 * Callbacks for a call's success, hang-up, or waiting on a caller's id.
 */
package com.dormenex.doctorside.rong;

import io.rong.calllib.RongCallSession;

public interface CallStatusListenter {
    void callSucceed(RongCallSession callSession);
    void callHang(RongCallSession callSession);
    void callAwait(String callerUserId);
}
