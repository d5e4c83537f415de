package com.dormenex.doctorside.utlis;

import android.content.Context;
import android.os.Vibrator;

/**
 * Vibrates in a pattern (for the incoming mic-link call) until stop is called.
 */
public class VibrateHelp {
    private static VibrateHelp vibrateHelp;
    private static Vibrator vibrator;

    public static VibrateHelp getInstance() {
        if (vibrateHelp == null) {
            vibrateHelp = new VibrateHelp();
        }
        return vibrateHelp;
    }

    /**
     * pattern alternates wait and vibrate times in ms; repeat is the index to loop from, or -1
     * for once.
     */
    public static void vComplicated(Context context, long[] pattern, int repeat) {
        stop();
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(pattern, repeat);
        }
    }

    public static void stop() {
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }
}
