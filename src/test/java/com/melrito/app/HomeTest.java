/*
 * Checks home. Each entry starts its own screen. A good location fix is stored in
 * SharedPreferences and Constants, while a failed one changes nothing. Resuming reloads the wallet
 * fields into Constants.
 */
package com.melrito.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.amap.api.location.AMapLocation;
import com.blankj.utilcode.util.SPUtils;
import com.melrito.app.ui.activity.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HomeTest extends AppTest {

    @Test
    public void entriesOpenTheirScreens() {
        signIn("13900010001");
        MainActivity home = launch(MainActivity.class);
        // Paired with screens by index: entry i must start screen i.
        int[] entries = {R.id.tv_wallet, R.id.tv_battery, R.id.tv_message, R.id.tv_malfunction,
                R.id.tv_report_malfunction, R.id.tv_feedback, R.id.tv_user_verified, R.id.tv_change_record,
                R.id.tv_distribution, R.id.tv_referral_code, R.id.tv_register, R.id.tv_bind_merchant3};
        Class<?>[] screens = {WalletActivity.class, BatteryActivity.class, MessageActivity.class,
                MalfunctionActivity.class, ReportMalfunctionActivity.class, FeedbackListActivity.class,
                UserVerifiedActivity.class, ChangeRecordActivity.class, DistributionActivity.class,
                ReferralCodeActivity.class, RegisterActivity.class, BindingMerchantActivity3.class};
        for (int i = 0; i < entries.length; i++) {
            click(home.findViewById(entries[i]));
            // The intents are only read and never launched, so each click's intent is the next one
            // in the queue.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void goodFixIsStoredWhereScreensReadItAndAFailedFixIsNot() {
        signIn("13900010002");
        MainActivity home = launch(MainActivity.class);
        home.onLocationChanged(fix(30.27, 120.15, "330103", "中山北路"));
        AMapLocation failed = fix(0, 0, "", "");
        // This later fix carries an error code and must not overwrite the first.
        failed.setErrorCode(12);
        home.onLocationChanged(failed);

        SPUtils sp = SPUtils.getInstance();
        // Stored as floats: 30.27 as a double is kept as the float 30.27f, so a delta of 0 holds.
        assertEquals(30.27f, sp.getFloat("lat"), 0);
        assertEquals(120.15f, sp.getFloat("lng"), 0);
        assertEquals("330103", sp.getString("areacode"));
        // The address joins the fix's city, district and street.
        assertEquals("杭州市上城区中山北路", sp.getString("address"));
        assertEquals(30.27, Constants.lat, 0);
        assertEquals(120.15, Constants.lng, 0);
        assertEquals("330103", Constants.areaCode);
        assertEquals("杭州市上城区中山北路", Constants.address);
    }

    @Test
    public void resumeLoadsTheWallet() throws Exception {
        signIn("13900010003");
        // Constants outlive tests, so this is cleared to make the wait below see this start's
        // load.
        Constants.gold = null;
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // A new user's wallet loads as 0.
        waitFor(() -> "0".equals(Constants.gold));
        for (String goods : new String[]{"102", "202", "301", "401", "601"}) {
            // Five paid orders together give the values asserted after the resume.
            api.paid(order(goods));
        }
        // Cleared so that its value after the resume proves the reload set it.
        Constants.buy_status = null;

        // Pausing and then resuming triggers the reload without rebuilding the activity.
        home.pause().resume();
        waitFor(() -> "500".equals(Constants.gold));
        assertEquals("90", Constants.days);
        assertEquals("10", Constants.times);
        assertEquals("1", Constants.deposit_status);
        assertEquals("0", Constants.buy_status);
        assertEquals(30, Constants.use_status);
    }
}
