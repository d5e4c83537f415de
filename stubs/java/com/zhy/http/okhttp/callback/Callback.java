// Stand-in for okhttputils' Callback (com.zhy.http.okhttp.callback): turns an okhttp3 response into a value for the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Runs on the network thread with a successful response; its value goes to {@link #onResponse}. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /** Runs on the main thread when the request fails, the server answers with an error status or parsing throws. */
    public abstract void onError(Call call, Exception e, int id);

    /** Runs on the main thread with the parsed answer. */
    public abstract void onResponse(T response, int id);
}
