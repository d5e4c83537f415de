/*
 * Reads the default display's pixel size through the application context's WindowManager and sorts
 * an x coordinate against the screen's horizontal midpoint.
 */
package com.dormenex.doctorside.utlis;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Description: 屏幕工具类
 */
public class ScreenUtils {

    public static int getWidth(Context mContext) {
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;
    }

    public static int getHeight(Context mContext) {
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metric);
        return metric.heightPixels;
    }

    /**
     * Both checks are strict and the midpoint uses integer division. For a width of 1080 the
     * midpoint is 540, so x = 540 counts as neither right nor left.
     */
    public static boolean isInRight(Context mContext, int xPos) {
        if (xPos > getWidth(mContext) / 2)
            return true;
        return false;
    }

    public static boolean isInLeft(Context mContext, int xPos) {
        if (xPos < getWidth(mContext) / 2)
            return true;
        return false;
    }
}
