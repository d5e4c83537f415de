// Stand-in for okhttputils (com.zhy.http.okhttp): the entry point of the app's form and upload POSTs, handed on to okhttp3.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

public class OkHttpUtils {

    /** Starts a POST: form fields, or a multipart body once a file is added. */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
