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

    /** Registers a fresh number through the register screen (password 123456), which leaves it logged in; returns its user id. */
    public static int registerNewUser() {
        startBackend();
        String phone = String.format("136%08d", (System.nanoTime() / 1000) % 100000000);
        com.dormenex.doctorside.ui.activity.RegisterActivity screen =
                Robolectric.buildActivity(com.dormenex.doctorside.ui.activity.RegisterActivity.class).setup().get();
        type(screen, R.id.ed_phone, phone);
        screen.findViewById(R.id.msg_code).performClick();
        await(() -> backend.BackendServer.lastSmsCode(phone, "register") != null);
        type(screen, R.id.ed_verification, backend.BackendServer.lastSmsCode(phone, "register"));
        type(screen, R.id.ed_password, "123456");
        ((android.widget.CompoundButton) screen.findViewById(R.id.checkbox)).setChecked(true);
        screen.findViewById(R.id.tv_register).performClick();
        await(screen::isFinishing);
        return com.dormenex.doctorside.utlis.LoginUtils.getInfo(screen).getUserId();
    }

    /** Row `position` of a list as its adapter binds it (whether or not it is laid out on screen); its clicks go to the adapter's listeners. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static android.view.View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        androidx.recyclerview.widget.RecyclerView.Adapter adapter = list.getAdapter();
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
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
