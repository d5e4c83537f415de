/*
 * Reads integer, boolean and string values from the app's own resources by name, returning the
 * caller's default when the name is absent or the lookup throws, and logging any thrown error.
 */
package io.rong.imlib.common;

import android.content.Context;

import io.rong.common.RLog;

public class AndroidUtils {

    private static final String TAG = "AndroidUtils";


    public static Integer getIntValueByName(String name, int defaultValue, Context context) {
        try {
            int id = context.getResources().getIdentifier(name, "integer", context.getPackageName());
            // getIdentifier returns 0 when no resource of that name and type exists, so the
            // default is returned rather than calling getInteger.
            if (id > 0) {
                return context.getResources().getInteger(id);
            }
        } catch (Exception e) {
            // Any exception, including a null context, is logged and swallowed, so the caller
            // still receives the default.
            RLog.e(TAG, "getIntValueByName", e);
        }
        return defaultValue;
    }

    public static Boolean getBooleanByName(String name, boolean defaultValue, Context context) {
        try {
            int id = context.getResources().getIdentifier(name, "bool", context.getPackageName());
            if (id > 0) {
                return context.getResources().getBoolean(id);
            }
        } catch (Exception e) {
            RLog.e(TAG, "getBooleanByName", e);
        }
        return defaultValue;
    }


    public static String getStringValueByName(String name, String defaultValue, Context context) {
        try {
            int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
            if (id > 0) {
                return context.getResources().getString(id);
            }
        } catch (Exception e) {
            RLog.e(TAG, "getStringValueByName", e);
        }
        return defaultValue;
    }
}
