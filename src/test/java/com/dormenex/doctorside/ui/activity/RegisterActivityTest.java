/*
 * Walks registration from the login screen's register link to MainActivity, with the SMS code read
 * back from backend.BackendServer for the phone and the register purpose. The test checks that the
 * form stays open while the code is awaited, that registering is refused with a toast and starts
 * nothing until the consent checkbox is ticked, and that success stores the phone in LoginUtils
 * and a non-empty rong value in ShareUtils. registered() is a helper other tests call to get a
 * logged-in fresh account with the MainActivity start it causes read off the application.
 */
package com.dormenex.doctorside.ui.activity;

import static com.dormenex.doctorside.TestSupport.await;
import static com.dormenex.doctorside.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.TestSupport;
import com.dormenex.doctorside.utlis.LoginUtils;
import com.dormenex.doctorside.utlis.ShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Random;

/** Registering a new number from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void newNumberWithSmsCodeAndConsentOpensMainLoggedIn() {
        TestSupport.startBackend();
        ShareUtils.put(ApplicationProvider.getApplicationContext(), "first", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();

        // The tail is 10,000,000 plus nextInt(89_999_999), so it runs from 10,000,000 to
        // 99,999,998 and the number always has 11 digits, e.g. 13510000000 at the low end; a
        // random tail makes it likely the number is not yet registered on reruns.
        String phone = "135" + (10_000_000 + new Random().nextInt(89_999_999));
        type(screen, R.id.ed_phone, phone);
        // The toast count is captured before the click so the await waits for a new toast, not one
        // left from earlier.
        int shown = ShadowToast.shownToastCount();
        screen.findViewById(R.id.msg_code).performClick();
        await(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // Two seconds of main looper time are run after the code is sent, and the screen must
        // still be open for the code to be typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse("the form stays open for the code", screen.isFinishing());
        type(screen, R.id.ed_verification, backend.BackendServer.lastSmsCode(phone, "register"));
        type(screen, R.id.ed_password, "123456");
        screen.findViewById(R.id.tv_register).performClick();
        // Without the consent checkbox ticked, the click only shows this toast and starts no
        // activity.
        assertEquals("请勾选并同意隐私协议与用户协议", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen.findViewById(R.id.checkbox).performClick();
        screen.findViewById(R.id.tv_register).performClick();
        // Success finishes the register screen and starts MainActivity, which is checked next.
        await(screen::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(phone, LoginUtils.getInfo(screen).getPhone());
        assertFalse(((String) ShareUtils.get(screen, "rong", "")).isEmpty());
    }

    /** A fresh number (password 123456) registered through the register screen, left logged in; the screen it opened is taken off the list. */
    static String registered() {
        // registerNewUser leaves a MainActivity start pending on the application; it is read off
        // here both to check it and so a caller's later getNextStartedActivity calls do not see
        // it.
        TestSupport.registerNewUser();
        Application app = ApplicationProvider.getApplicationContext();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        return LoginUtils.getInfo(app).getPhone();
    }
}
