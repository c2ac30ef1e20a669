package com.melrito.app;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Helpers for the screens opened from home's entries. */
abstract class HomeEntryTest extends AppTest {

    /** The first test's App is made before AppTest sets "melrito.api": make its HTTP client again. */
    @Before
    public void pointAppAtStandIn() {
        RuntimeEnvironment.getApplication().onCreate();
    }

    static MainActivity home(String phone) {
        signIn(phone);
        return launch(MainActivity.class);
    }

    /** Taps home's entry; returns the screen it opens. */
    static Activity tap(Activity home, int entry) {
        click(home.findViewById(entry));
        return next(home);
    }

    static Activity open(String phone, int entry) {
        return tap(home(phone), entry);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText() + "";
    }

    /** Shows the list's end on a phone-sized screen, runs what that posts; returns the rows. */
    static int rows(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY));
        list.layout(0, 0, 1080, 1920);
        waitFor(() -> true);
        return list.getAdapter().getItemCount();
    }

    /** The first view in the tree showing exactly this text. */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText() + "")) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Posts JSON to the stand-in as the signed-in user. */
    static JSONObject post(String path, String json) throws Exception {
        Request request = new Request.Builder().url(api.baseUrl() + path).header("xl-api-key", Constants.TOKEN)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }
}
