package com.melrito.app;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.blankj.utilcode.util.SPUtils;
import com.melrito.apistub.ApiStandIn;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Runs the app under Robolectric against the API stand-in, which the "melrito.api" setting points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final ApiStandIn api = ApiStandIn.start();

    /** Robolectric makes the app before the test class is first used: this runs before that. */
    @BeforeClass
    public static void pointAppAtStandIn() {
        System.setProperty("melrito.api", api.baseUrl());
    }

    /**
     * Location is allowed, as on a phone where the user allowed it once: home then starts AMap
     * without leaving a permission request among the started activities that the tests read.
     */
    @Before
    public void allowLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** utilcode keeps its SharedPreferences across tests: the next test's app starts signed out. */
    @After
    public void signOut() {
        SPUtils.getInstance().clear(true);
    }

    /** Signs the phone in at the stand-in and saves the token where login saves it. */
    protected static void signIn(String phone) {
        // Constants.TOKEN is set as well as the preference, since the running app sends the token
        // from there.
        Constants.TOKEN = api.signIn(phone);
        SPUtils.getInstance().put("token", Constants.TOKEN);
    }

    /** A JSON call to the stand-in with the saved token, as the app makes it. */
    protected static JSONObject post(String path, String json) throws Exception {
        Request request = new Request.Builder().url(api.baseUrl() + path).header("xl-api-key", Constants.TOKEN)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        // Closing the response releases its connection. A body that is not JSON makes JSONObject
        // throw.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /**
     * For the rest of the test, each answer to a path ending so is what the function makes of its
     * body; where that is null, the call fails as on a network drop. The app's next start resets it.
     */
    protected static void change(String path, UnaryOperator<String> body) {
        // This builds on the current client, so earlier changes in this test stay in force beside
        // this one.
        OkHttpUtils.initClient(OkHttpUtils.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            Response answer = chain.proceed(chain.request());
            // Only the path's end is compared, so the query string plays no part and other paths
            // pass through untouched.
            if (!chain.request().url().encodedPath().endsWith(path)) return answer;
            MediaType type = answer.body().contentType();
            // Reading the body uses it up, so a new body is built from the changed text with the
            // same content type.
            String changed = body.apply(answer.body().string());
            // An IOException thrown in an interceptor fails the call through the same path as a
            // dropped connection.
            if (changed == null) throw new IOException("network dropped");
            return answer.newBuilder().body(ResponseBody.create(type, changed)).build();
        }).build());
    }

    /** A new unpaid order of the goods; its order_sn. */
    protected static String order(String goodsId) throws Exception {
        // The id is pasted into the JSON as it is, so it must hold no quote.
        return post("order/recharge", "{\"goods_id\":\"" + goodsId + "\"}").getJSONObject("data").getString("order_sn");
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Starts the activity that the given one asks for, as the system would. */
    protected static Activity next(Activity from) {
        // The start may come from an HTTP answer, so the looper is idled until one is queued.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // Only the class name is taken: the same intent is handed to the new activity, so its
            // extras reach it.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static MainActivity home(String phone) {
        signIn(phone);
        return launch(MainActivity.class);
    }

    /** Taps home's entry; returns the screen it opens. */
    protected static Activity tap(Activity home, int entry) {
        click(home.findViewById(entry));
        return next(home);
    }

    protected static Activity open(String phone, int entry) {
        return tap(home(phone), entry);
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText() + "";
    }

    /** The newest window holding the view, such as a popup's. */
    protected static View window(int id) {
        View found = null;
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            // There is no break, so the last matching root wins, which is the newest window.
            if (root.findViewById(id) != null) found = root;
        }
        return found;
    }

    /** Shows the list's end on a phone-sized screen, runs what that posts; returns the rows. */
    protected static int rows(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(list);
        // The condition holds at once, so this is exactly one idle round.
        waitFor(() -> true);
        return list.getAdapter().getItemCount();
    }

    /** The first view in the tree showing exactly this text. */
    protected static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText() + "")) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** A location fix as AMap would deliver it. */
    protected static AMapLocation fix(double lat, double lng, String adCode, String street) {
        // Only the fields the screens read are set. City and district are fixed, so the address
        // reads 杭州市上城区 plus the street, e.g. 杭州市上城区中山北路.
        AMapLocation fix = new AMapLocation("");
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAdCode(adCode);
        fix.setCity("杭州市");
        fix.setDistrict("上城区");
        fix.setStreet(street);
        return fix;
    }

    /** Lays the view out on a phone-sized screen. */
    protected static <V extends View> V layout(V view) {
        return layout(view, 1920);
    }

    /** Lays the view out a phone's width wide and the given height high. */
    protected static <V extends View> V layout(V view, int height) {
        // EXACTLY in both directions makes the view take 1080 by height whatever its own layout
        // params ask for.
        view.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(height, EXACTLY));
        view.layout(0, 0, 1080, height);
        return view;
    }

    /** Idles the main looper, where the HTTP answers arrive, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // At most 500 rounds of 20 ms, about 10 s plus the checks' own time, then the test fails.
        for (int i = 0; i < 500; i++) {
            settle(1);
            if (condition.getAsBoolean()) return;
        }
        fail("timed out");
    }

    /** Idles the main looper until no call waits for its answer, then runs what the answers posted. */
    protected static void waitForAnswers() {
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // Queued calls count too: a call still waiting for a dispatcher slot has not been
        // answered.
        waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        // The answers' callbacks may post more work, and five rounds let that run.
        settle(5);
    }

    /** Idles the main looper the given number of times, 20 ms apart. */
    protected static void settle(int rounds) {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The sleep gives the HTTP threads time to answer; idle by itself runs only what
                // is already posted.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void click(View view) {
        view.performClick();
        // Runs what the click posted at once, but waits for no HTTP answer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest toast; ToastUtils shows it in a view of its own. */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : texts(toast.getView());
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    /** Every text in the view tree, one a line. */
    protected static String texts(View view) {
        // A TextView's text is returned even when empty; the caller drops empty parts, so no blank
        // lines appear.
        if (view instanceof TextView) return ((TextView) view).getText() + "";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = texts(group.getChildAt(i));
                if (!text.isEmpty()) all.append(all.length() > 0 ? "\n" : "").append(text);
            }
        }
        return all.toString();
    }
}
