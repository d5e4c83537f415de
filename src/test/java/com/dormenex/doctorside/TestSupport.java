package com.dormenex.doctorside;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.dormenex.doctorside.ui.activity.LoginActivity;
import com.dormenex.doctorside.utlis.ShareUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** What the job tests share: the backend replacement, logging in, and waiting for replies on the main thread. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void startBackend() {
        backend.BackendServer.start();
    }

    /** Logs in through the login screen, as a person does after the first run; the session is then saved. */
    public static void login(String phone, String password) {
        startBackend();
        ShareUtils.put(ApplicationProvider.getApplicationContext(), "first", true);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        type(login, R.id.ed_phone, phone);
        type(login, R.id.ed_password, password);
        login.findViewById(R.id.tv_login).performClick();
        await(login::isFinishing);
        controller.destroy();
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Runs the main looper until the condition holds (replies arrive from okhttp's threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
