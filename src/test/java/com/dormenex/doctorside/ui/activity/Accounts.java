package com.dormenex.doctorside.ui.activity;

import static com.dormenex.doctorside.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.TestSupport;
import com.dormenex.doctorside.utlis.LoginUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.ThreadLocalRandom;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** What the Mine-tab tests share: fresh accounts of their own, the Mine tab, and the device's answers (pickers, grants). */
public final class Accounts {
    private Accounts() {
    }

    /** Registers a new number (password 123456) over the API and logs it in through the login screen. */
    public static String fresh() {
        String phone = "137" + String.format("%08d", ThreadLocalRandom.current().nextInt(100000000));
        register(phone);
        TestSupport.login(phone, "123456");
        return phone;
    }

    /** Registers the number over the API; the new account's token. */
    public static String register(String phone) {
        TestSupport.startBackend();
        post("api/sms/send", "mobile", phone, "event", "register");
        return post("api/user/register", "mobile", phone, "password", "123456", "isc", "1",
                "code", backend.BackendServer.lastSmsCode(phone, "register")).optJSONObject("data")
                .optJSONObject("userinfo").optString("token");
    }

    /** A fresh account whose application the platform has approved. */
    public static int consultant(String nickname) {
        fresh();
        int id = LoginUtils.getInfo(ApplicationProvider.getApplicationContext()).getUserId();
        post("api/consultant/submitrz", "token", token(), "counselor_name", nickname, "sex", "1", "birthday", "1992-3-5");
        assertEquals(true, backend.BackendServer.review(id, true));
        return id;
    }

    public static String token() {
        return LoginUtils.getInfo(ApplicationProvider.getApplicationContext()).getToken();
    }

    /** A form POST to the API (as another device of the person would send it); the reply envelope. */
    public static JSONObject post(String path, String... kv) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url("https://api.example/" + path).post(form.build()).build()).execute()) {
            JSONObject reply = new JSONObject(response.body().string());
            assertEquals(reply.optString("msg"), 1, reply.getInt("code"));
            return reply;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The main screen on its Mine tab, filled. */
    public static Activity mine() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_mine);
        await(() -> !text(main, R.id.mine_nickname).isEmpty());
        return main;
    }

    public static void grantAll() {
        org.robolectric.shadows.ShadowEnvironment.addExternalDir(System.getProperty("java.io.tmpdir") + "/sdcard");
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    /** Confirms the latest "remind" prompt. */
    public static void confirm() {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> true);
    }

    /** The screen that was started last of the given class (other starts, such as the picker's, passed over), set up. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = started(from, expected);
        assertEquals(expected.getName(), intent == null ? null : intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Takes the started screens in order up to the first of the class; null when none was started. */
    public static Intent started(Activity from, Class<? extends Activity> expected) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && !intent.getComponent().getClassName().equals(expected.getName()));
        return intent;
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        view.performClick();
        TestSupport.await(() -> true);
    }

    /**
     * Chooses the album in the latest bottom sheet. The picker ignores a repeat within 600 ms of its
     * last start; its mark is static and outlives Robolectric's per-test clock, so it is cleared first.
     */
    public static void album() {
        try {
            java.lang.reflect.Field last = com.luck.picture.lib.utils.DoubleUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, -600_000L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf((Application) ApplicationProvider.getApplicationContext()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.tv_album).performClick();
    }

    /** The album hands back one picked picture (a file the test writes) to the open picker. */
    public static void pick() {
        try {
            File file = File.createTempFile("picked", ".png");
            Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
            LocalMedia media = new LocalMedia();
            media.setRealPath(file.getPath());
            ArrayList<LocalMedia> result = new ArrayList<>();
            result.add(media);
            SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(result);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
