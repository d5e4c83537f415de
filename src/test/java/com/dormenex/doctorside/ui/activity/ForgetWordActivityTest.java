/*
 * Resets a password through the SMS code flow against the backend started before each test, then
 * proves the change by logging in with the old and the new password. The code is read from
 * BackendServer.lastSmsCode for the phone and the resetpwd purpose once the send request has
 * arrived. logsIn() drives the login screen and reports whether it started MainActivity.
 */
package com.dormenex.doctorside.ui.activity;

import static com.dormenex.doctorside.TestSupport.await;
import static com.dormenex.doctorside.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.TestSupport;
import com.dormenex.doctorside.utlis.ShareUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Reset a forgotten password with an SMS code, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ForgetWordActivityTest {
    /**
     * This account must already exist on the backend with password 123456, which the old-password
     * check below relies on.
     */
    private static final String PHONE = "13800000014";

    @Before
    public void setUp() {
        TestSupport.startBackend();
    }

    @Test
    public void newPasswordLogsInAndOldOneNoLonger() {
        ForgetWordActivity screen = Robolectric.setupActivity(ForgetWordActivity.class);
        type(screen, R.id.ed_phone, PHONE);
        screen.findViewById(R.id.msg_code).performClick();
        // Sending is asynchronous, so the test waits until the backend has recorded a code for
        // this phone.
        await(() -> backend.BackendServer.lastSmsCode(PHONE, "resetpwd") != null);
        type(screen, R.id.ed_verification, backend.BackendServer.lastSmsCode(PHONE, "resetpwd"));
        type(screen, R.id.ed_password, "654321");
        screen.findViewById(R.id.alter).performClick();
        await(screen::isFinishing);

        // The old password must fail and the new one succeed, which shows that the reset replaced
        // the password.
        assertFalse(logsIn("123456"));
        assertTrue(logsIn("654321"));
    }

    @Test
    public void emptyPhoneSendsNothingAndWrongCodeKeepsTheScreen() {
        ForgetWordActivity screen = Robolectric.setupActivity(ForgetWordActivity.class);
        screen.findViewById(R.id.msg_code).performClick();
        assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());
        // With no phone entered, nothing is sent and the code button stays clickable.
        assertTrue(screen.findViewById(R.id.msg_code).isClickable());

        type(screen, R.id.ed_phone, "13800000012");
        type(screen, R.id.ed_verification, "0000");
        type(screen, R.id.ed_password, "999999");
        screen.findViewById(R.id.alter).performClick();
        // The submit button is disabled while the request runs and re-enabled when the server
        // rejects the code.
        assertFalse(screen.findViewById(R.id.alter).isClickable());
        await(() -> screen.findViewById(R.id.alter).isClickable());
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    /** Logs in through the login screen: true when it hands on to MainActivity. */
    private static boolean logsIn(String password) {
        ShareUtils.put(ApplicationProvider.getApplicationContext(), "first", true);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        type(login, R.id.ed_phone, PHONE);
        type(login, R.id.ed_password, password);
        // Counting toasts beforehand lets a failed login be detected by the appearance of a new
        // toast.
        int shown = ShadowToast.shownToastCount();
        login.findViewById(R.id.tv_login).performClick();
        // Either outcome ends the wait: the screen finishing after a success, or a toast after a
        // refusal.
        await(() -> login.isFinishing() || ShadowToast.shownToastCount() > shown);
        Intent next = shadowOf(login).getNextStartedActivity();
        // Destroying the controller keeps the screen from one call from lingering into the next
        // login attempt.
        controller.destroy();
        return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
    }
}
