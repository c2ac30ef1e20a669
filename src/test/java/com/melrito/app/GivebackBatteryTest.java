package com.melrito.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.WindowManagerGlobal;

import com.google.gson.JsonParser;

import org.junit.Test;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class GivebackBatteryTest extends AppTest {

    @Test
    public void givebackShowsReturnStation() throws Exception {
        signIn("13900040011");
        Request order = new Request.Builder().url(api.baseUrl() + "order/recharge")
                .header("xl-api-key", Constants.TOKEN)
                .post(new FormBody.Builder().add("goods_id", "401").build()).build();
        try (okhttp3.Response reply = new OkHttpClient().newCall(order).execute()) {
            api.paid(JsonParser.parseString(reply.body().string())
                    .getAsJsonObject().getAsJsonObject("data").get("order_sn").getAsString());
        }
        View popup = openGiveback();
        waitFor(() -> !texts(popup.findViewById(R.id.tv_charging_station)).isEmpty());
        assertEquals("武林门换电柜", texts(popup.findViewById(R.id.tv_charging_station)));
        assertEquals("杭州市下城区武林广场地铁站C口", texts(popup.findViewById(R.id.tv_address)));
    }

    @Test
    public void refusedGivebackShowsMessageAndCloses() {
        signIn("13900040012");
        View popup = openGiveback();
        waitForToast("您还没有电池");
        assertFalse(popup.isAttachedToWindow());
    }

    /** Home's give-back entry; returns the popup's content, found before its reply can close it. */
    private static View openGiveback() {
        MainActivity home = launch(MainActivity.class);
        home.findViewById(R.id.tv_giveback_battery).performClick();
        View popup = null;
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.findViewById(R.id.tv_address) != null) popup = root.findViewById(R.id.tv_address).getRootView();
        }
        return popup;
    }
}
