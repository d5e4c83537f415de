package com.dormenex.doctorside.base;

import com.dormenex.doctorside.app.MyApp;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

/**
 * Posts a form to the same API as PresenterImpl, with the saved token, and hands back the raw
 * reply text; the callers parse it themselves.
 */
public class RetrofitManager {
    private static RetrofitManager retrofitManager;

    public static synchronized RetrofitManager getInstance() {
        if (retrofitManager == null) {
            retrofitManager = new RetrofitManager();
        }
        return retrofitManager;
    }

    public void post(String path, Map<String, ?> params, HttpListener listener) {
        PresenterImpl.request(MyApp.getContext(), path, params).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                listener.onFail(e.getMessage() == null ? e.toString() : e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                listener.onSuccess(response);
            }
        });
    }

    public interface HttpListener {
        void onSuccess(String body);

        void onFail(String error);
    }
}
