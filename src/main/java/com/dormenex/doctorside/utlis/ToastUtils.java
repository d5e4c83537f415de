package com.dormenex.doctorside.utlis;

import android.content.Context;

/**
 * The same toasts as ToastUtil, under the other name the screens use.
 */
public class ToastUtils {
    public static void showLong(Context context, String msg) {
        ToastUtil.showLong(context, msg);
    }

    public static void showShort(Context context, String msg) {
        ToastUtil.showShort(context, msg);
    }
}
