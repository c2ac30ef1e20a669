// Stand-in for okhttputils (com.zhy.http.okhttp), not served here: only the members this app calls.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/** POST with form fields; with any file added the body becomes multipart/form-data. */
public class PostFormBuilder {
    private final Request.Builder request = new Request.Builder();
    private final Map<String, String> params = new LinkedHashMap<>();
    private final List<MultipartBody.Part> files = new ArrayList<>();

    public PostFormBuilder url(String url) {
        request.url(url);
        return this;
    }

    /**
     * Repeated header names are all sent here, because Request.Builder.addHeader appends;
     * okhttputils keeps headers in a map, so there a later value replaces an earlier one.
     */
    public PostFormBuilder addHeader(String name, String value) {
        request.addHeader(name, value);
        return this;
    }

    public PostFormBuilder addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    public PostFormBuilder addFile(String name, String filename, File file) {
        String type = URLConnection.guessContentTypeFromName(filename);
        MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
        files.add(MultipartBody.Part.createFormData(name, filename, RequestBody.create(mediaType, file)));
        return this;
    }

    public RequestCall build() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> p : params.entrySet()) form.add(p.getKey(), p.getValue());
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> p : params.entrySet()) multipart.addFormDataPart(p.getKey(), p.getValue());
            for (MultipartBody.Part part : files) multipart.addPart(part);
            body = multipart.build();
        }
        return new RequestCall(request.post(body).build());
    }
}
