package com.dormenex.doctorside.base;

import android.content.Context;
import android.text.TextUtils;

import com.dormenex.doctorside.app.MyApp;
import com.dormenex.doctorside.bean.UserBean;
import com.dormenex.doctorside.utlis.LoginUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Posts a form to the API and hands the reply, parsed into the requested bean class, to the
 * attached view. A reply with code 1 (or without a code) reaches requesta; any other code reaches
 * fail with the server's msg, as do transport and parse errors with their text. Replies arrive on
 * the main thread; after destory they are dropped.
 */
public class PresenterImpl {
    static final String BASE_URL = "https://api.example/";
    private final Gson gson = new Gson();
    private LoginContract.IView view;

    public void attachView(LoginContract.IView view) {
        this.view = view;
    }

    public void sendMessage(Context ctx, String path, Map<String, ?> params, Class<?> beanClass) {
        request(ctx, path, params).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (view != null) {
                    view.fail(e.getMessage() == null ? e.toString() : e.getMessage());
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (view == null) {
                    return;
                }
                Object bean;
                try {
                    JsonElement root = JsonParser.parseString(response);
                    if (root.isJsonObject()) {
                        JsonObject envelope = root.getAsJsonObject();
                        if (envelope.has("code") && envelope.get("code").getAsInt() != 1) {
                            JsonElement msg = envelope.get("msg");
                            view.fail(msg == null || msg.isJsonNull() ? "" : msg.getAsString());
                            return;
                        }
                    }
                    bean = gson.fromJson(root, beanClass);
                } catch (RuntimeException e) {
                    view.fail(e.getMessage() == null ? e.toString() : e.getMessage());
                    return;
                }
                view.requesta(bean);
            }
        });
    }

    public void destory() {
        view = null;
    }

    /**
     * The form POST both HTTP helpers share: every value as text, and the saved login token as a
     * header and, unless the caller sent one, as a form field.
     */
    static RequestCall request(Context ctx, String path, Map<String, ?> params) {
        Map<String, String> form = new LinkedHashMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                form.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        UserBean user = LoginUtils.getInfo(ctx != null ? ctx : MyApp.getContext());
        String token = user == null || user.getToken() == null ? "" : user.getToken();
        if (!TextUtils.isEmpty(token) && !form.containsKey("token")) {
            form.put("token", token);
        }
        return OkHttpUtils.post()
                .url(BASE_URL + path)
                .addHeader("token", token)
                .params(form)
                .build();
    }
}
