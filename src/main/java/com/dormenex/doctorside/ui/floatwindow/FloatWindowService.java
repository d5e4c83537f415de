/*
 * Moves a caller-built view into an overlay window through a static hand-off. startFloatService
 * stores the view in sCallView and then starts the service, whose onStartCommand adds it to the
 * WindowManager and records it in shownView; the store must come first because onStartCommand
 * reads the field. onDestroy removes the shown view and clears the hand-off.
 */
package com.dormenex.doctorside.ui.floatwindow;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.dormenex.doctorside.utlis.DensityUtil;

/**
 * Shows a FloatCallView as a system overlay while the service runs, and removes it when the
 * service stops. Needs the overlay permission, which the callers check first.
 */
public class FloatWindowService extends Service {
    /** The view handed over by the last startFloatService. */
    private static FloatCallView sCallView;
    private WindowManager windowManager;
    private View shownView;

    public static void startFloatService(Context context, FloatCallView callView) {
        sCallView = callView;
        context.startService(new Intent(context, FloatWindowService.class));
    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, FloatWindowService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start with a new view replaces the one on screen.
        if (sCallView != null && sCallView != shownView) {
            // A repeated start with the same view fails the check above and leaves the window as
            // it is.
            removeShownView();
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // From Android 8 overlays need TYPE_APPLICATION_OVERLAY; TYPE_PHONE is used only on
            // older versions.
            params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            // Not focusable, so key input and focus stay with the app underneath while the view
            // floats.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.format = PixelFormat.TRANSLUCENT;
            params.gravity = Gravity.TOP | Gravity.END;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // With top-end gravity, y pushes the view 120 dp down from the top edge, converted to
            // pixels for the screen's density.
            params.y = DensityUtil.dip2px(this, 120);
            windowManager.addView(sCallView, params);
            shownView = sCallView;
        }
        // Not sticky: if the system kills the service it is not restarted, so the overlay does not
        // come back on its own.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        removeShownView();
        sCallView = null;
        super.onDestroy();
    }

    private void removeShownView() {
        // windowManager is set whenever shownView is non-null, because both are assigned on the
        // only path that adds a view.
        if (shownView != null) {
            windowManager.removeView(shownView);
            shownView = null;
        }
    }
}
