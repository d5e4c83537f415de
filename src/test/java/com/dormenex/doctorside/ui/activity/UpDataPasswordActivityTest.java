/*
 * Follows a password change from the settings screen for a freshly registered account: the phone
 * field is prefilled with its number, a submit with no code or a wrong code is refused with a
 * toast and stays retryable, and the right code finishes the screen. Time is then moved on
 * TestSupport.CLOCK and the main looper idled so the SMS button's countdown ends and its label and
 * clickability return. Finally the stored login is cleared and the new password is used to log in
 * again.
 */
package com.dormenex.doctorside.ui.activity;

import static com.dormenex.doctorside.TestSupport.await;
import static com.dormenex.doctorside.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.TestSupport;
import com.dormenex.doctorside.utlis.LoginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Changing the password of the logged-in account from the settings. */
@RunWith(RobolectricTestRunner.class)
public class UpDataPasswordActivityTest {

    @Test
    public void newPasswordWithSmsCodeLogsInAndTheCodeButtonComesBack() {
        String phone = RegisterActivityTest.registered();
        SystemSettingActivity settings = Robolectric.setupActivity(SystemSettingActivity.class);
        settings.findViewById(R.id.setting_password).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        UpDataPasswordActivity screen = Robolectric.buildActivity(UpDataPasswordActivity.class, intent).setup().get();
        assertEquals(phone, ((TextView) screen.findViewById(R.id.ed_phone)).getText().toString());

        TextView codeButton = screen.findViewById(R.id.msg_code);
        int shown = ShadowToast.shownToastCount();
        codeButton.performClick();
        await(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // Sending the code does not fill it in, so submitting now is refused with a toast asking
        // for it.
        screen.findViewById(R.id.sure).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        String code = backend.BackendServer.lastSmsCode(phone, "resetpwd");
        // A code sure to differ from the real one: 1001 if the sent code is 1000, otherwise 1000.
        type(screen, R.id.ed_verification, code.equals("1000") ? "1001" : "1000");
        type(screen, R.id.ed_password, "654321");
        screen.findViewById(R.id.sure).performClick();
        await(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the submit button must be clickable again.
        assertTrue("a refused reset can be tried again", screen.findViewById(R.id.sure).isClickable());
        type(screen, R.id.ed_verification, code);
        screen.findViewById(R.id.sure).performClick();
        await(screen::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

        // 120 seconds are advanced on the test clock and the looper idled so the due countdown
        // work runs, after which the button reads 获取验证码 again.
        TestSupport.CLOCK.advanceTimeBy(120, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("获取验证码", codeButton.getText().toString());
        assertTrue("the code can be asked for again", codeButton.isEnabled() && codeButton.isClickable());

        // The login info is cleared first so the login check below can only pass through the new
        // password.
        LoginUtils.clearInfo(screen);
        TestSupport.login(phone, "654321");
        assertEquals(phone, LoginUtils.getInfo(screen).getPhone());
    }
}
