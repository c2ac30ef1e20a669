// Stand-in for okhttputils (com.zhy.http.okhttp), not served here: only the members this app calls.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import okhttp3.OkHttpClient;

/** Entry point: holds the shared OkHttpClient and hands out request builders. */
public class OkHttpUtils {
    private static OkHttpUtils instance;
    private final OkHttpClient client;

    private OkHttpUtils(OkHttpClient client) {
        this.client = client != null ? client : new OkHttpClient();
    }

    /** Makes every later request go through the given client (a default one when null). */
    public static synchronized OkHttpUtils initClient(OkHttpClient client) {
        instance = new OkHttpUtils(client);
        return instance;
    }

    public static synchronized OkHttpUtils getInstance() {
        return instance != null ? instance : initClient(null);
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /** A POST whose body is a form (or a multipart form once a file is added). */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** A POST whose body is one string. */
    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }
}
