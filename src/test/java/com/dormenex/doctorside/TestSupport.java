package com.dormenex.doctorside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.dormenex.doctorside.ui.activity.LoginActivity;
import com.dormenex.doctorside.utlis.ShareUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** What the tests share: the backend replacement, accounts of their own, logging in, calls to the backend and waiting for replies on the main thread. */
public final class TestSupport {
    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 9000) * 1000);
    private static final OkHttpClient HTTP = new OkHttpClient();
    /**
     * The clock of RxJava's computation scheduler, on which the code buttons count down: it moves only when a test
     * moves it, so a screen left by an earlier test can't tick into the next test's set-up.
     */
    public static final TestScheduler CLOCK = new TestScheduler();

    private TestSupport() {
    }

    public static void startBackend() {
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> CLOCK);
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

    /** Logs in as above (password 123456) and drops the started main screen from the queue of started screens. */
    public static void login(String phone) {
        login(phone, "123456");
        Application app = ApplicationProvider.getApplicationContext();
        while (shadowOf(app).getNextStartedActivity() != null) {
            continue;
        }
    }

    /** A number no account has yet. */
    private static String newPhone() {
        return "135" + String.format("%08d", NEXT.incrementAndGet());
    }

    /** A phone number as the app shows it, and as a new user's nickname: 135****0001. */
    public static String masked(String phone) {
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** An account of its own: a new number registered over the API with password 123456. Returns {id, phone, token}. */
    public static String[] newUser() {
        startBackend();
        String phone = newPhone();
        post("api/sms/send", null, "mobile", phone, "event", "register");
        JsonObject info = post("api/user/register", null, "mobile", phone, "password", "123456", "isc", "1",
                "code", backend.BackendServer.lastSmsCode(phone, "register")).getAsJsonObject("data").getAsJsonObject("userinfo");
        return new String[]{info.get("id").getAsString(), phone, info.get("token").getAsString()};
    }

    /** A new user (see newUser) whose certification the platform has approved. */
    public static String[] newConsultant() {
        String[] user = newUser();
        certify(user, "测试咨询师" + user[0]);
        return user;
    }

    /** The user (from newUser) applies for certification under the name (man, born 1992-3-5) and the platform approves it; the user's id. */
    public static int certify(String[] user, String name) {
        int id = Integer.parseInt(user[0]);
        post("api/consultant/submitrz", user[2], "counselor_name", name, "sex", "1", "birthday", "1992-3-5");
        assertTrue(backend.BackendServer.review(id, true));
        return id;
    }

    /** The consultant (from newConsultant) grabs the question and answers it with the recording at url, seconds long. */
    public static void answer(String[] consultant, String askid, String url, String seconds) {
        String anid = post("api/consultant/getkw", consultant[2], "askid", askid).getAsJsonObject("data").get("anid").getAsString();
        post("api/consultant/submitanser", consultant[2], "anid", anid, "anser_url", url, "asr_mis", seconds);
    }

    /** Posts a form to the backend (with the token header unless it is null) and returns the envelope; a failure answer fails the test. */
    public static JsonObject post(String path, String token, String... kv) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        Request.Builder request = new Request.Builder().url("https://api.example/" + path).post(form.build());
        if (token != null) {
            request.header("token", token);
        }
        JsonObject reply;
        try (Response response = HTTP.newCall(request.build()).execute()) {
            reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        assertEquals(reply.toString(), 1, reply.get("code").getAsInt());
        return reply;
    }

    /** Registers a fresh number through the register screen (password 123456), which leaves it logged in; returns its user id. */
    public static int registerNewUser() {
        startBackend();
        String phone = newPhone();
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

    /** Runs the main looper for the given time, so that replies sent meanwhile are handled. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        await(() -> System.currentTimeMillis() > end);
    }
}
