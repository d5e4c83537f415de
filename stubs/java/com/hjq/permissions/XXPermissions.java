// Stand-in for XXPermissions (com.hjq.permissions): reads the context's real permission state and asks the system, through the activity, for the missing ones.
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public final class XXPermissions {
    private final Context context;
    private final List<String> permissions = new ArrayList<>();
    private IPermissionInterceptor interceptor;

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.requireActivity());
    }

    public XXPermissions permission(String... permissions) {
        for (String permission : permissions) {
            if (!this.permissions.contains(permission)) {
                this.permissions.add(permission);
            }
        }
        return this;
    }

    public XXPermissions interceptor(IPermissionInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    /**
     * Answers at once when every permission is granted or when there is no activity to ask
     * through; otherwise the system is asked for the missing runtime permissions first. Granted
     * ones go to onGranted, refused ones to onDenied (both are called on a partial grant).
     */
    public void request(OnPermissionCallback callback) {
        final IPermissionInterceptor handler = interceptor != null ? interceptor : new IPermissionInterceptor() {
        };
        final List<String> asked = new ArrayList<>(permissions);
        final Activity activity = findActivity(context);
        List<String> missing = new ArrayList<>();
        for (String permission : asked) {
            if (isGranted(context, permission) || isSpecial(permission)) {
                continue;
            }
            if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
                // Before Android 11 all-files access is the pair of storage permissions.
                addOnce(missing, Manifest.permission.READ_EXTERNAL_STORAGE);
                addOnce(missing, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                addOnce(missing, permission);
            }
        }
        if (!missing.isEmpty() && activity instanceof FragmentActivity && !activity.isFinishing()) {
            FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
            if (!manager.isStateSaved()) {
                PermissionFragment.request(manager, missing,
                        () -> report(activity, asked, handler, callback, true));
                return;
            }
        }
        report(activity != null ? activity : context, asked, handler, callback, false);
    }

    private static void report(Context context, List<String> asked, IPermissionInterceptor handler,
                               OnPermissionCallback callback, boolean requested) {
        Activity activity = findActivity(context);
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (String permission : asked) {
            if (isGranted(context, permission)) {
                granted.add(permission);
                continue;
            }
            denied.add(permission);
            if (isSpecial(permission)) {
                never = true;
            } else if (requested && activity != null
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                never = true;
            }
        }
        if (!granted.isEmpty()) {
            handler.grantedPermissions(activity, asked, granted, denied.isEmpty(), callback);
        }
        if (!denied.isEmpty()) {
            handler.deniedPermissions(activity, asked, denied, never, callback);
        }
    }

    /** Opens the system page where the user can grant the given permissions by hand. */
    public static void startPermissionActivity(Context context, List<String> permissions) {
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        if (permissions != null && permissions.contains(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                && isSpecial(Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
                    .addFlags(intent.getFlags()));
        }
    }

    /** True when every permission is held by the context now. */
    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isGranted(Context context, String permission) {
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return Environment.isExternalStorageManager() || holds(context, permission);
            }
            return holds(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    && holds(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return holds(context, permission);
    }

    private static boolean holds(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** A permission that no runtime dialog grants: only its settings page does. */
    private static boolean isSpecial(String permission) {
        return Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    private static void addOnce(List<String> list, String permission) {
        if (!list.contains(permission)) {
            list.add(permission);
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
