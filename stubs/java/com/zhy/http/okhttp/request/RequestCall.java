// Stand-in for okhttputils' RequestCall (com.zhy.http.okhttp.request): builds the okhttp3 request and runs it, answering on the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestCall {
    private static OkHttpClient client;
    private static Handler mainHandler;

    private final String url;
    private final Map<String, String> headers;
    private final Map<String, Object> params;
    private final List<FilePart> files;

    public RequestCall(String url, Map<String, String> headers, Map<String, Object> params, List<FilePart> files) {
        this.url = url;
        this.headers = new LinkedHashMap<>(headers);
        this.params = new LinkedHashMap<>(params);
        this.files = new ArrayList<>(files);
    }

    /** Sends the request on okhttp's threads; the callback's onResponse or onError runs on the main thread. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void execute(final Callback callback) {
        // The id given to every callback is always 0 in this stub; okhttputils passes the id set
        // with its request builder's id(), which the builder here lacks.
        final int id = 0;
        final Call call;
        try {
            call = client().newCall(buildRequest());
        } catch (final RuntimeException e) {
            // A bad url or a missing header or field value: reported like any other failure.
            deliver(() -> callback.onError(null, e, id));
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(() -> callback.onError(c, e, id));
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        IOException e = new IOException("request failed, response code: " + response.code());
                        deliver(() -> callback.onError(c, e, id));
                        return;
                    }
                    Object value = callback.parseNetworkResponse(response, id);
                    deliver(() -> callback.onResponse(value, id));
                } catch (Exception e) {
                    deliver(() -> callback.onError(c, e, id));
                } finally {
                    response.close();
                }
            }
        });
    }

    /** Sends the request on the calling thread and returns okhttp's response. */
    public Response execute() throws IOException {
        return client().newCall(buildRequest()).execute();
    }

    private Request buildRequest() {
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> param : params.entrySet()) {
                form.add(param.getKey(), text(param.getValue()));
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> param : params.entrySet()) {
                multipart.addFormDataPart(param.getKey(), text(param.getValue()));
            }
            for (FilePart part : files) {
                String type = URLConnection.guessContentTypeFromName(part.filename);
                MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                multipart.addFormDataPart(part.name, part.filename, RequestBody.create(mediaType, part.file));
            }
            body = multipart.build();
        }
        return builder.post(body).build();
    }

    private static String text(Object value) {
        return value == null ? null : value.toString();
    }

    /**
     * In this stub every call shares one default OkHttpClient made on first use; okhttputils takes
     * the client held by OkHttpUtils, which its initClient can replace.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    private static void deliver(Runnable runnable) {
        synchronized (RequestCall.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(runnable);
    }

    /** One file of a multipart upload. */
    public static class FilePart {
        final String name;
        final String filename;
        final File file;

        public FilePart(String name, String filename, File file) {
            this.name = name;
            this.filename = filename;
            this.file = file;
        }
    }
}
