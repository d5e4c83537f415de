/*
 * Covers logout and the agreement screens reached from SystemSettingActivity. Logout ends by
 * calling System.exit, so the test installs a SecurityManager whose checkExit throws, turning the
 * exit into a SecurityException whose message carries the status, and puts the previous manager
 * back in finally. assertShows builds AgreementActivity from an intent and checks its title and
 * the data last passed to the WebView through loadDataWithBaseURL.
 */
package com.dormenex.doctorside.ui.activity;

import static com.dormenex.doctorside.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.utlis.LoginUtils;
import com.dormenex.doctorside.utlis.ShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.security.Permission;

/** Logging out, and the agreements and the about text, from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingActivityTest {

    @Test
    public void logoutClearsTheSessionAndClosesEveryScreen() {
        String phone = RegisterActivityTest.registered();
        assertEquals(phone, LoginUtils.getInfo(ApplicationProvider.getApplicationContext()).getPhone());
        // A second screen is opened so the test can check that logout finishes screens other than
        // settings.
        Activity other = Robolectric.setupActivity(AboutPlatformActivity.class);
        SystemSettingActivity settings = Robolectric.setupActivity(SystemSettingActivity.class);

        SecurityManager before = System.getSecurityManager();
        // checkPermission is overridden to do nothing, so only exit is refused and other checked
        // calls, including restoring the old manager, still go through.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing here stops the exit before the JVM ends; putting the status in the
                // message lets the catch check it was 0.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            settings.findViewById(R.id.setting_logout).performClick();
            // Reaching this line means the click returned without calling System.exit.
            fail("the app did not exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // The previous manager is restored even when an assertion fails, so later tests run
            // without the exit trap.
            System.setSecurityManager(before);
        }
        // These checks run after the exit was blocked, so they see what logout cleared before it
        // called exit.
        assertNull(LoginUtils.getInfo(settings));
        assertNull(ShareUtils.get(settings, "rong", null));
        assertTrue(settings.isFinishing() && other.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachAgreementShowsItsText() {
        backend.BackendServer.start();
        SystemSettingActivity settings = Robolectric.setupActivity(SystemSettingActivity.class);
        settings.findViewById(R.id.agreement_user).performClick();
        assertShows(shadowOf(settings).getNextStartedActivity(), "用户协议", "使用本平台即表示您同意");
        settings.findViewById(R.id.agreement_privacy).performClick();
        assertShows(shadowOf(settings).getNextStartedActivity(), "隐私政策", "我们仅为提供服务收集必要的信息");
        // The consent form and about text are opened from a hand-built intent; the same intent is
        // reused, and putExtra replaces the text value each time.
        Intent intent = new Intent(settings, AgreementActivity.class);
        assertShows(intent.putExtra("text", "知情同意书"), "知情同意书", "心理咨询不能替代医疗诊断与治疗");
        assertShows(intent.putExtra("text", "关于平台"), "关于平台", "为用户提供专业心理咨询服务的平台");
    }

    private static void assertShows(Intent intent, String title, String text) {
        assertEquals(AgreementActivity.class.getName(), intent.getComponent().getClassName());
        AgreementActivity screen = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
        assertEquals(title, ((TextView) screen.findViewById(R.id.title)).getText().toString());
        ShadowWebView web = shadowOf((WebView) screen.findViewById(R.id.web));
        // The WebView content may not be set when setup returns, so the last loadDataWithBaseURL
        // call is awaited before its data is checked.
        await(() -> web.getLastLoadDataWithBaseURL() != null);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains(text));
    }
}
