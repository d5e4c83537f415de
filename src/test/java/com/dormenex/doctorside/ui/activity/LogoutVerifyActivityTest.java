/*
 * Walks account deletion from settings through LogoutActivity's consent check to
 * LogoutVerifyActivity. There, an SMS code read from the backend is entered twice, first a wrong
 * one and then the real one. confirm types a code and presses the confirm button of the dialog
 * that four digits open, and next builds each following screen from the intent the previous screen
 * started. Login info survives the wrong code and is gone after the right one.
 */
package com.dormenex.doctorside.ui.activity;

import static com.dormenex.doctorside.TestSupport.await;
import static com.dormenex.doctorside.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.TestSupport;
import com.dormenex.doctorside.utlis.LoginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Deleting the account from the settings, confirmed with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class LogoutVerifyActivityTest {

    @Test
    public void deletionNeedsConsentAndTheSmsCodeThenEndsAtLogin() {
        // registered() supplies the phone of the account that the settings screen then acts on.
        String phone = RegisterActivityTest.registered();
        Activity settings = Robolectric.setupActivity(SystemSettingActivity.class);
        settings.findViewById(R.id.setting_account).performClick();
        Activity logout = next(settings, LogoutActivity.class);
        logout.findViewById(R.id.sure).performClick();
        assertEquals("请勾选协议", ShadowToast.getTextOfLatestToast());
        // Without the checkbox ticked, the consent screen starts nothing.
        assertNull(shadowOf(logout).getNextStartedActivity());
        logout.findViewById(R.id.checkbox).performClick();
        logout.findViewById(R.id.sure).performClick();
        Activity verify = next(logout, LogoutVerifyActivity.class);
        // The verify screen shows the phone in masked form.
        assertEquals(TestSupport.masked(phone),
                ((TextView) verify.findViewById(R.id.phone)).getText().toString());

        int shown = ShadowToast.shownToastCount();
        verify.findViewById(R.id.gain_code).performClick();
        // Waits for a new toast rather than for a text, so a toast left from an earlier step
        // cannot pass the check.
        await(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // "zhuxiao" is the purpose under which the backend records this code.
        String code = backend.BackendServer.lastSmsCode(phone, "zhuxiao");
        // Any value other than the real code will do: if the code is 1000 the wrong one is 1001,
        // otherwise it is 1000.
        String wrong = code.equals("1000") ? "1001" : "1000";
        confirm(verify, wrong);
        await(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
        // The user stays logged in as this phone after the rejected code.
        assertEquals(phone, LoginUtils.getInfo(verify).getPhone());

        confirm(verify, code);
        await(() -> shadowOf(verify).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
        assertNull(LoginUtils.getInfo(verify));
    }

    /** Types the four digits, which opens the last confirmation, and confirms. */
    private static void confirm(Activity verify, String code) {
        // The field is cleared first, so the second code does not add to the digits of the first.
        type(verify, R.id.code, "");
        type(verify, R.id.code, code);
        // The latest dialog is the one that the fourth digit opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm).performClick();
    }

    private static Activity next(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
