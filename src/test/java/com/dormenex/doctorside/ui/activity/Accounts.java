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

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** What the Mine-tab tests share: fresh accounts of their own, the Mine tab, and the device's answers (pickers, grants). */
public final class Accounts {
    private Accounts() {
    }

    /** A new user (see TestSupport.newUser) logged in through the login screen; its {id, phone, token}. */
    public static String[] fresh() {
        String[] user = TestSupport.newUser();
        TestSupport.login(user[1], "123456");
        return user;
    }

    public static String token() {
        return LoginUtils.getInfo(ApplicationProvider.getApplicationContext()).getToken();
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

    /** A field of a screen that no view shows, such as the file a recording landed in. */
    public static Object field(Activity screen, String name) {
        try {
            java.lang.reflect.Field field = screen.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
