// Stand-in for okhttputils' PostFormBuilder (com.zhy.http.okhttp.builder): collects url, headers, fields and files of one POST.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PostFormBuilder {
    private String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, Object> params = new LinkedHashMap<>();
    private final List<RequestCall.FilePart> files = new ArrayList<>();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public PostFormBuilder addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    /** Adds every entry as a form field (callers also pass raw maps, so values are turned into text when sent). */
    public PostFormBuilder params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    /** Adds a file part under the form field {@code name}; the body becomes multipart. */
    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new RequestCall.FilePart(name, filename, file));
        return this;
    }

    public RequestCall build() {
        return new RequestCall(url, headers, params, files);
    }
}
