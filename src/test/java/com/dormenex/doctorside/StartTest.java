/*
 * Walks the app from its launch intent to the four tabs of the main screen against the test
 * backend, one screen after another. next follows each screen to the one it started. await waits
 * on replies from the backend. save lays out the current window at the configured display size and
 * writes it as a numbered PNG. The first screen the launcher starts must be the welcome screen, so
 * the test relies on a first-run state.
 */
package com.dormenex.doctorside;

import static com.dormenex.doctorside.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.dormenex.doctorside.ui.activity.LoginActivity;
import com.dormenex.doctorside.ui.activity.MainActivity;
import com.dormenex.doctorside.ui.activity.WelcomeActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * The start: the app from its launcher with the backend replacement running, as a person goes
 * through it (first run, welcome, login, the four tabs), writing a PNG of each screen to
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    /**
     * Numbers the screenshots in the order they are taken; save increments it before formatting,
     * so the first file is 01-welcome.png.
     */
    private int shot;

    @Test
    public void firstRunWelcomeLoginAndTheFourTabsFilled() throws IOException {
        // The backend and the test clock are set up before any screen makes a call.
        TestSupport.startBackend();
        Context app = ApplicationProvider.getApplicationContext();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        // The launcher intent must point at LoginActivity; it is checked after the build, which
        // has already used it.
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        // On a first run the login screen starts the welcome screen rather than showing itself.
        Activity welcome = next(launcher, WelcomeActivity.class);
        save(welcome, "welcome");
        welcome.findViewById(R.id.come).performClick();

        Activity login = next(welcome, LoginActivity.class);
        save(login, "login");
        ((EditText) login.findViewById(R.id.ed_phone)).setText("13800000011");
        ((EditText) login.findViewById(R.id.ed_password)).setText("123456");
        login.findViewById(R.id.tv_login).performClick();
        // The login screen finishes only once the backend's reply has been handled, so waiting on
        // it orders everything after the login.
        await(login::isFinishing);

        Activity main = next(login, MainActivity.class);
        BottomNavigationView tabs = main.findViewById(R.id.bottom_navigation);
        // Both the question list and the total count arrive from the backend, possibly in separate
        // replies, so the wait needs both before the shot.
        await(() -> count(main, R.id.home_asks) > 0 && !((TextView) main.findViewById(R.id.all_num)).getText().toString().isEmpty());
        save(main, "home");

        tabs.setSelectedItemId(R.id.navigation_consult);
        await(() -> count(main, R.id.recycler_list) > 0);
        save(main, "consult");

        // Delivered before the message tab opens, so the conversation list has a text from
        // customer 21 to show.
        Message message = Message.obtain("21", Conversation.ConversationType.PRIVATE, TextMessage.obtain("医生您好，想预约咨询"));
        RongIMClient.deliver(message);
        tabs.setSelectedItemId(R.id.navigation_message);
        // The whole window is searched because the message tab's text may sit in any nested view.
        await(() -> shows(main.getWindow().getDecorView(), "想预约咨询"));
        save(main, "message");

        tabs.setSelectedItemId(R.id.navigation_mine);
        await(() -> "王医生".contentEquals(((TextView) main.findViewById(R.id.mine_nickname)).getText()));
        save(main, "mine");
    }

    /**
     * Takes the next intent started from the given screen, checks that it targets the expected
     * class, and builds and sets up that activity with the intent; a screen that started nothing
     * fails with its own name.
     */
    private static Activity next(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * A list whose adapter is not set yet counts as 0 rows, so await keeps polling instead of
     * throwing.
     */
    private static int count(Activity screen, int recyclerId) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) screen.findViewById(recyclerId)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /**
     * Requires isShown, so text in a tab that is hidden does not count as shown.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text) && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void save(Activity screen, String name) throws IOException {
        View root = screen.getWindow().getDecorView();
        int width = screen.getResources().getDisplayMetrics().widthPixels;
        int height = screen.getResources().getDisplayMetrics().heightPixels;
        // At w360dp-h640dp-xhdpi the display is 720 by 1280 pixels (xhdpi scales dp by 2), and the
        // decor view is measured and laid out exactly at that size so the bitmap holds the full
        // screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For the third shot named home, shot becomes 3 and the file is
        // target/screens/03-home.png.
        File file = new File("target/screens", String.format("%02d-%s.png", ++shot, name));
        // Creates target/screens on the first save; later calls find it already there.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A PNG of zero bytes means nothing was written, which fails the test.
        assertTrue(file.length() > 0);
    }
}
