// Stand-in for XXPermissions' IPermissionInterceptor (com.hjq.permissions): sees each outcome before the callback; by default passes it on.
package com.hjq.permissions;

import android.app.Activity;

import java.util.List;

public interface IPermissionInterceptor {

    /**
     * Some or all of {@code allPermissions} are granted. {@code activity} is null when the request
     * was made from a context that is not an activity.
     */
    default void grantedPermissions(Activity activity, List<String> allPermissions, List<String> granted,
                                    boolean all, OnPermissionCallback callback) {
        if (callback != null) {
            callback.onGranted(granted, all);
        }
    }

    /** Some of {@code allPermissions} are refused; {@code never} as in {@link OnPermissionCallback#onDenied}. */
    default void deniedPermissions(Activity activity, List<String> allPermissions, List<String> denied,
                                   boolean never, OnPermissionCallback callback) {
        if (callback != null) {
            callback.onDenied(denied, never);
        }
    }
}
