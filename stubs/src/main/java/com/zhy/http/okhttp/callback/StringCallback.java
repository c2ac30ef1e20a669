// Stand-in for okhttputils (com.zhy.http.okhttp), not served here: only the members this app calls.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

/** Receives a request's outcome on the main thread; id is always 0 here. */
public abstract class StringCallback {
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
