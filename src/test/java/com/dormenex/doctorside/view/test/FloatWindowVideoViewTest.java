/*
 * Checks that FloatWindowVideoView, already laid out at 100 px, changes its width to 200 dp
 * converted through DensityUtil once its window is closed.
 */
package com.dormenex.doctorside.view.test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.dormenex.doctorside.utlis.DensityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The floating camera preview. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowVideoViewTest {

    /** A preview already on screen becomes the 200 dp square when its window is closed down. */
    @Test
    public void closingTheWindowResizesAPreviewOnScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FloatWindowVideoView preview = new FloatWindowVideoView(activity);
        activity.setContentView(preview, new ViewGroup.LayoutParams(100, 100));
        // Runs the pending layout pass so the view has real measured sizes before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, preview.getWidth());
        preview.setWindowClose(activity);
        // The resize is applied in a later layout pass, so the looper must run again before the
        // width is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DensityUtil.dip2px(activity, 200), preview.getWidth());
    }
}
