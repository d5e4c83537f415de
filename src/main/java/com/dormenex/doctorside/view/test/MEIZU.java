package com.dormenex.doctorside.view.test;

import android.os.Build;

/**
 * Tells whether the device runs Meizu's Flyme, whose overlay settings screen takes no package URI.
 */
public class MEIZU {
    public static boolean isMeizuFlymeOS() {
        String display = Build.DISPLAY == null ? "" : Build.DISPLAY;
        return display.toLowerCase().contains("flyme") || "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
