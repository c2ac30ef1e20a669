/*
 * Checks home's give-back popup. A user with a paid order sees the name and address of the station
 * to return to. A user without a battery gets a refusal toast, and the popup closes.
 */
package com.melrito.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GivebackBatteryTest extends AppTest {

    @Test
    public void givebackShowsReturnStation() throws Exception {
        signIn("13900040011");
        api.paid(order("401"));
        PackageInfo map = new PackageInfo();
        map.packageName = "com.autonavi.minimap";
        // Registers the map package so that the navigate tap finds it installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(map);
        View popup = openGiveback();
        click(popup.findViewById(R.id.iv_navigate));   // before the reply there is nowhere to go yet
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
        // Uses performClick and not click, which idles the looper, so the popup is found before
        // any reply is handled.
        home.findViewById(R.id.tv_giveback_battery).performClick();
        // The popup's own window, which holds tv_address.
        return window(R.id.tv_address);
    }
}
