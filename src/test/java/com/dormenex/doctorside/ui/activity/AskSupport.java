package com.dormenex.doctorside.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.dormenex.doctorside.TestSupport;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** What the Home/questions tests set up without their screens: own consultants and calls to the backend. */
public final class AskSupport {
    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 9000) * 1000);
    private static final OkHttpClient HTTP = new OkHttpClient();

    private AskSupport() {
    }

    /** An account of its own: a new number registered with password 123456. Returns {id, phone, token}. */
    public static String[] newUser() {
        TestSupport.startBackend();
        String phone = "135" + String.format("%08d", NEXT.incrementAndGet());
        post("api/sms/send", null, "mobile", phone, "event", "register");
        JsonObject info = post("api/user/register", null, "mobile", phone, "password", "123456", "isc", "1",
                "code", backend.BackendServer.lastSmsCode(phone, "register")).getAsJsonObject("data").getAsJsonObject("userinfo");
        return new String[]{info.get("id").getAsString(), phone, info.get("token").getAsString()};
    }

    /** A new user whose certification the platform has approved. */
    public static String[] newConsultant() {
        String[] user = newUser();
        post("api/consultant/submitrz", user[2], "counselor_name", "测试咨询师" + user[0], "sex", "1");
        assertTrue(backend.BackendServer.review(Integer.parseInt(user[0]), true));
        return user;
    }

    /** Logs in through the login screen and drops the started main screen from the queue of started screens. */
    public static void login(String phone) {
        TestSupport.login(phone, "123456");
        Application app = ApplicationProvider.getApplicationContext();
        while (shadowOf(app).getNextStartedActivity() != null) {
            continue;
        }
    }

    /** Posts a form to the backend and returns the envelope; a failure answer fails the test. */
    public static JsonObject post(String path, String token, String... kv) {
        JsonObject reply = call(path, token, kv);
        assertEquals(reply.toString(), 1, reply.get("code").getAsInt());
        return reply;
    }

    public static JsonObject call(String path, String token, String... kv) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        Request.Builder request = new Request.Builder().url("https://api.example/" + path).post(form.build());
        if (token != null) {
            request.header("token", token);
        }
        try (Response response = HTTP.newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
