// Stand-in for YCUpdateLib's PermissionUtils (com.ycbjie.ycupdatelib): checks and requests permissions for the context given to init, through the XXPermissions stand-in.
package com.ycbjie.ycupdatelib;

import android.content.Context;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public final class PermissionUtils {
    private static WeakReference<Context> context = new WeakReference<>(null);

    private final String[] permissions;
    private SimpleCallback callback;

    private PermissionUtils(String[] permissions) {
        this.permissions = permissions;
    }

    /** The context (normally the current activity) that checks, requests and settings use. */
    public static void init(Context context) {
        PermissionUtils.context = new WeakReference<>(context);
    }

    public static boolean isGranted(String... permissions) {
        return XXPermissions.isGranted(context.get(), permissions);
    }

    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    public PermissionUtils callback(SimpleCallback callback) {
        this.callback = callback;
        return this;
    }

    /** Asks for the permissions; the callback hears onGranted only when all are held, else onDenied. */
    public void request() {
        XXPermissions.with(context.get()).permission(permissions).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean all) {
                if (all && callback != null) {
                    callback.onGranted();
                }
            }

            @Override
            public void onDenied(List<String> denied, boolean never) {
                if (callback != null) {
                    callback.onDenied();
                }
            }
        });
    }

    /** Opens the system settings page of this app. */
    public static void openAppSettings() {
        XXPermissions.startPermissionActivity(context.get(), Collections.<String>emptyList());
    }

    public interface SimpleCallback {
        void onGranted();

        void onDenied();
    }
}
