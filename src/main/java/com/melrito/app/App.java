package com.melrito.app;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * The application: inits utilcode, restores the saved token and hands okhttputils its client.
 * The system property "melrito.api" (a base URL such as http://127.0.0.1:8080/) sends every request
 * to that server instead of the hosts written in the code; unset, nothing changes.
 */
public class App extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Utils.init(this);
        // This is read after Utils.init, which SPUtils depends on, and before any screen checks
        // the token.
        Constants.TOKEN = SPUtils.getInstance().getString("token");

        OkHttpClient.Builder client = new OkHttpClient.Builder();
        // A property that HttpUrl.parse cannot read gives null, and then no interceptor is added.
        HttpUrl api = HttpUrl.parse(System.getProperty("melrito.api", ""));
        if (api != null) {
            // Only the scheme, host and port are swapped; each request keeps its path, query,
            // headers and body.
            client.addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .url(chain.request().url().newBuilder()
                            .scheme(api.scheme()).host(api.host()).port(api.port()).build())
                    .build()));
        }
        // This must run before the first OkHttpUtils request, so every call uses this client.
        OkHttpUtils.initClient(client.build());
    }
}
