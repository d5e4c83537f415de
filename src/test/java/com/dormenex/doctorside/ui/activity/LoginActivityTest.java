/*
 * Covers the login screen's phone and password checks, and the WeChat path. For WeChat, replies
 * are built with the WeChat SDK and sent from a context that reports WeChat's package, so
 * WXEntryActivity receives them as WeChat's answer. setUp starts the backend and builds a fresh
 * LoginActivity for each test. The auth test waits for WXEntryActivity's single broadcast and for
 * the login screen to start BindingPhoneActivity. It then registers a phone there using an SMS
 * code read from the backend and ends on MainActivity.
 */
package com.dormenex.doctorside.ui.activity;

import static com.dormenex.doctorside.TestSupport.await;
import static com.dormenex.doctorside.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.TestSupport;
import com.dormenex.doctorside.utlis.LoginUtils;
import com.dormenex.doctorside.utlis.ShareUtils;
import com.dormenex.doctorside.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

/** Logging in with phone and password, and with WeChat followed by binding a phone. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Rebuilt in setUp for every test, after the backend starts and the "first" flag is stored.
     */
    private LoginActivity login;

    @Before
    public void setUp() {
        TestSupport.startBackend();
        // Stored before the activity is built, so the login screen finds it when it is created.
        ShareUtils.put(ApplicationProvider.getApplicationContext(), "first", true);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void emptyFieldsSendNothingAndWrongPasswordShowsTheServersMessage() {
        // Baseline toast count, so the check below can count only the toasts this test adds.
        int shown = ShadowToast.shownToastCount();
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.ed_phone, "13800000012");
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("请填写密码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.ed_password, "wrong-password");
        login.findViewById(R.id.tv_login).performClick();
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Three new toasts: the two local empty-field messages and the server's reply.
        assertEquals("only the wrong password reached the server", shown + 3, ShadowToast.shownToastCount());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A rejected password leaves no login info stored.
        assertNull(LoginUtils.getInfo(login));
    }

    @Test
    public void weChatAnswerLogsInAndBindingAPhoneOpensMain() {
        Application app = ApplicationProvider.getApplicationContext();
        // A random code keeps this WeChat identity, and the account it leads to, apart from
        // earlier runs.
        Intent fromWeChat = sendAuthAnswer(app, "wx-" + new Random().nextInt(1_000_000_000));
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup();
        await(() -> shadowOf(app).getBroadcastIntents().size() > 0);
        // Waiting and then requiring exactly one broadcast catches a reply that is handled twice.
        assertEquals("one answer, one broadcast", 1, shadowOf(app).getBroadcastIntents().size());

        // The login screen answers the broadcast by starting the binding screen.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity binding = next(login, BindingPhoneActivity.class);
        // "136" followed by a number from 10,000,000 to 99,999,998 always gives 11 digits; for
        // example, nextInt returning 5 gives 13610000005.
        String phone = "136" + (10_000_000 + new Random().nextInt(89_999_999));
        type(binding, R.id.ed_phone, phone);
        binding.findViewById(R.id.msg_code).performClick();
        // The code is read from the backend under this phone and the purpose "register" once the
        // request has been sent.
        await(() -> backend.BackendServer.lastSmsCode(phone, "register") != null);
        type(binding, R.id.ed_verification, backend.BackendServer.lastSmsCode(phone, "register"));
        type(binding, R.id.ed_password, "123456");
        binding.findViewById(R.id.tv_register).performClick();
        await(() -> shadowOf(binding).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(binding).getNextStartedActivity().getComponent().getClassName());
        assertTrue("Back on the main screen can't bring the binding (and its sign-out) again", binding.isFinishing());
        // LoginUtils now holds the phone that was just bound.
        assertEquals(phone, LoginUtils.getInfo(binding).getPhone());
    }

    @Test
    public void weChatShareAnswerClosesItsScreen() {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Intent fromWeChat = answer(ApplicationProvider.getApplicationContext(), resp);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup().get().isFinishing());
    }

    /** The intent WeChat starts after an auth request: a SendAuth.Resp sent through the SDK's own channel from WeChat's package. */
    private static Intent sendAuthAnswer(Application app, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "wx_login";
        return answer(app, resp);
    }

    /** The intent WeChat starts to hand an answer back, sent through the SDK's own channel from WeChat's package. */
    private static Intent answer(Application app, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=WX_APP_ID_PLACEHOLDER";
        args.bundle = bundle;
        // Reports WeChat's package name, so the SDK send appears to come from WeChat rather than
        // from the app.
        Context weChat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        // send starts an activity through the wrapped application; Robolectric records it instead
        // of launching it.
        MMessageActV2.send(weChat, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        // The SDK must route the reply to WXEntryActivity; a null intent or any other target fails
        // here.
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Takes from's next started intent, checks its target class and builds that activity through
     * setup with the same intent.
     */
    private static Activity next(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
