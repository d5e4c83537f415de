/*
 * Callback pair: onSuccess for a successful outcome, onFail for a failed one.
 */
package com.dormenex.doctorside.ui.floatwindow;

public interface PermissionListener {
    void onSuccess();
    void onFail();
}
