package com.melrito.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import org.junit.Test;

public class BatteryTest extends AppTest {

    @Test
    public void showsTheBatteryWithItsPicture() throws Exception {
        MainActivity home = home("13900035000");
        api.paid(post("order/recharge", "{\"goods_id\":\"401\"}").getJSONObject("data").getString("order_sn"));
        Activity screen = tap(home, R.id.tv_battery);
        waitFor(() -> text(screen, R.id.tv_battery_code).equals("BT-8801"));
        assertEquals("76%", text(screen, R.id.tv_current_electricity_value));
        assertEquals("76", text(screen, R.id.tv_electricity_value));
        assertEquals("西湖电单车服务站", text(screen, R.id.tv_merchant));
        ImageView picture = screen.findViewById(R.id.iv_battery_percent);
        // A charge of 76 is shown with battery_85.
        assertEquals(R.mipmap.battery_85, shadowOf(picture.getDrawable()).getCreatedFromResId());

        // For the rest of the test, each my-battery answer has its charge rewritten from 76 to 42,
        // so a second open shows the lower level.
        change("battery/my-battery", body -> body.replace("\"76\"", "\"42\""));
        Activity low = tap(home, R.id.tv_battery);
        waitFor(() -> text(low, R.id.tv_electricity_value).equals("42"));
        picture = low.findViewById(R.id.iv_battery_percent);
        // A charge of 42 is shown with battery_40.
        assertEquals(R.mipmap.battery_40, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withoutABatteryTheScreenStaysBlank() {
        Activity screen = open("13900035001", R.id.tv_battery);
        // There is no code to wait for, so this waits until no call is left and its answer has
        // run.
        waitForAnswers();
        assertEquals("", text(screen, R.id.tv_battery_code));
        ImageView picture = screen.findViewById(R.id.iv_battery_percent);
        assertEquals(R.mipmap.battery_gray, shadowOf(picture.getDrawable()).getCreatedFromResId());
        assertNull(toast());
    }
}
