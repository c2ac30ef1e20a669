/*
 * Tests the wallet. Home first loads wallet data into Constants, then opens the wallet: a six-tab
 * strip over two ViewPagers (viewpager and pager) kept on the same index. Each recharge page
 * fetches its goods, lets a row be chosen, and on buy creates an order and starts
 * RechargeInfoActivity with order_sn, order_type and actual_price. assertPayScreen then finds that
 * order among the user's orders. Orders placed and paid beforehand change the statuses shown and
 * grey out buy buttons. change(...) rewrites server answers to empty the goods lists or hold them
 * back.
 */
package com.melrito.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melrito.app.ui.activity.OrdersActivity;
import com.melrito.app.ui.activity.RechargeInfoActivity;
import com.melrito.app.ui.activity.WalletActivity;
import com.melrito.app.ui.fragment.*;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** The wallet from home and its six recharge pages. */
public class WalletTest extends AppTest {

    @Test
    public void walletShowsBalancesWithPagersInStep() throws Exception {
        signIn("13900020001");
        // Paid orders of goods 101, 201 and 301 give the gold, days and times balances shown below
        // as 100, 30 and 10.
        for (String goods : new String[]{"101", "201", "301"}) api.paid(order(goods));
        WalletActivity w = openWallet();
        ViewPager upper = w.findViewById(R.id.viewpager), lower = w.findViewById(R.id.pager);
        View left = w.findViewById(R.id.ivLeft), right = w.findViewById(R.id.ivRight);
        assertEquals("我的钱包", text(w.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("押金\n电池使用费\n金币\n月卡\n购买电池\n次数卡", texts(w.findViewById(R.id.tabs)));
        assertEquals("押金未缴纳", text(page(w, RechargeBatteryDepositUpperFragment.class), R.id.tv_deposit_status));
        // On tab 0 the left arrow is hidden; two right taps move to tab 2 and show it.
        assertEquals(View.GONE, left.getVisibility());

        click(right);
        click(right);
        assertEquals(2, upper.getCurrentItem());
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals("100", text(page(w, RechargeGoldUpperFragment.class), R.id.tv_text));
        assertEquals("30", text(page(w, RechargeDaysUpperFragment.class), R.id.tv_text));
        click(((SmartTabLayout) w.findViewById(R.id.tabs)).getTabAt(5));
        assertEquals(5, upper.getCurrentItem());
        // Tab 5 is the last, so the right arrow hides; the left tap then moves the lower pager to
        // 4.
        assertEquals(View.GONE, right.getVisibility());
        assertEquals("10", text(page(w, RechargeTimesUpperFragment.class), R.id.tv_text));
        click(left);
        assertEquals(4, lower.getCurrentItem());
        assertEquals(View.VISIBLE, right.getVisibility());
        // Setting the upper pager directly moves the lower one as well, and index 0 hides the left
        // arrow again.
        upper.setCurrentItem(0);
        assertEquals(0, lower.getCurrentItem());
        assertEquals(View.GONE, left.getVisibility());

        click(w.findViewById(R.id.tv_my_order));
        assertEquals(OrdersActivity.class, next(w).getClass());
    }

    @Test
    public void goldPageOrdersTheChosenGoods() throws Exception {
        signIn("13900020002");
        WalletActivity w = openWallet();
        RechargeGoldFragment gold = show(w, 2, RechargeGoldFragment.class);
        RecyclerView list = rows(gold);
        assertEquals("100金币\n￥9.90\n原价：10.00\n500金币\n￥45.00\n原价：50.00", texts(list));
        click(list.getChildAt(1));
        // The layout after the click rebinds the rows: the chosen row turns 0xFFFFCC80 and the
        // other stays 0xFFEEEEEE.
        layout(list);
        assertEquals(0xFFEEEEEE, color(list.getChildAt(0)));
        assertEquals(0xFFFFCC80, color(list.getChildAt(1)));
        click(gold.getView().findViewById(R.id.tv_buy_gold));
        // Row 1 is the 500-gold goods at 45.00.
        assertPayScreen(w, "45.00", "金币");
    }

    @Test
    public void listPagesAskForAChoiceThenOrderItUnderTheirLabel() throws Exception {
        signIn("13900020003");
        WalletActivity w = openWallet();
        click(show(w, 2, RechargeGoldFragment.class).getView().findViewById(R.id.tv_buy_gold));
        // Buying with no row chosen only toasts.
        assertEquals("请选择充值类型", toast());
        // The days and times pages use the same tv_buy_gold button; their first rows cost 99.00
        // and 29.00, and the times order is labelled 次卡, not the tab's 次数卡.
        orderFirstRow(w, show(w, 3, RechargeDaysFragment.class), "99.00", "月卡");
        orderFirstRow(w, show(w, 5, RechargeTimesFragment.class), "29.00", "次卡");
    }

    @Test
    public void depositAndUseFeeOrderOnlineOrOffline() throws Exception {
        signIn("13900020004");
        WalletActivity w = openWallet();
        Fragment deposit = page(w, RechargeBatteryDepositFragment.class);
        // The price appears once the goods answer has arrived, so buy is not tapped before that.
        waitFor(() -> text(deposit, R.id.tv_offline_actual_price).equals("￥299.00"));
        click(deposit.getView().findViewById(R.id.tv_buy));
        // Without choosing offline, pay_offline is 0; tapping rl_offline on the use-fee page makes
        // it 1.
        assertEquals(0, assertPayScreen(w, "299.00", "押金").getInt("pay_offline"));

        Fragment use = page(w, RechargeBatteryUseFragment.class);
        waitFor(() -> text(use, R.id.tv_actual_price).equals("￥59.00"));
        click(use.getView().findViewById(R.id.rl_offline));
        click(use.getView().findViewById(R.id.tv_buy));
        assertEquals(1, assertPayScreen(w, "59.00", "电池使用费").getInt("pay_offline"));
    }

    @Test
    public void paidDepositAndFeeGreyTheirBuyWithToasts() throws Exception {
        signIn("13900020005");
        // Paying orders of goods 401 and 601 marks deposit and use fee paid, as the status texts
        // below show.
        api.paid(order("401"));
        api.paid(order("601"));
        WalletActivity w = openWallet();
        assertEquals("押金已缴纳", text(page(w, RechargeBatteryDepositUpperFragment.class), R.id.tv_deposit_status));
        assertEquals("电池使用费已缴纳", text(page(w, RechargeBatteryUseUpperFragment.class), R.id.tv_deposit_status));
        List<String> shown = new ArrayList<>();
        // Toasts shown while the wallet opened are collected by text; their order is not fixed,
        // hence containsAll.
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) shown.add(texts(t.getView()));
        assertTrue(shown.toString(), shown.containsAll(List.of("押金已缴纳", "使用费已缴纳")));
        Fragment deposit = page(w, RechargeBatteryDepositFragment.class);
        waitFor(() -> text(deposit, R.id.tv_buy_text).equals("押金已缴纳"));
        assertGrey(deposit);
        assertGrey(page(w, RechargeBatteryUseFragment.class));
    }

    @Test
    public void batteryBuyPreCheckEnablesOrRefusesBuy() throws Exception {
        signIn("13900020006");
        WalletActivity w = openWallet();
        RechargeBatteryBuyFragment buy = show(w, 4, RechargeBatteryBuyFragment.class);
        waitFor(() -> text(buy, R.id.tv_actual_price).equals("￥1299.00"));
        click(buy.getView().findViewById(R.id.tv_buy));
        assertPayScreen(w, "1299.00", "购买电池");

        // A second user in the same test; the new sign-in replaces the token, and goods 501 is the
        // battery purchase.
        signIn("13900020007");
        api.paid(order("501"));
        w = openWallet();
        assertEquals("电池已购买", text(show(w, 4, RechargeBatteryBuyUpperFragment.class), R.id.tv_text));
        assertEquals("电池已购买", toast());
        RechargeBatteryBuyFragment bought = page(w, RechargeBatteryBuyFragment.class);
        waitFor(() -> text(bought, R.id.tv_buy_text).equals("电池已购买"));
        assertGrey(bought);
    }

    @Test
    public void emptyGoodsListsLeaveBuyAskingForAChoice() {
        signIn("13900020008");
        for (String goods : new String[]{"battery-deposit", "use-battery", "battery-buy"})
            change(goods, body -> body.replaceAll("\\[.*]", "[]"));
        WalletActivity w = openWallet();
        int[] tabs = {0, 1, 4};
        List<Class<? extends Fragment>> pages = List.of(RechargeBatteryDepositFragment.class,
                RechargeBatteryUseFragment.class, RechargeBatteryBuyFragment.class);
        for (int i = 0; i < tabs.length; i++) {
            Fragment page = show(w, tabs[i], pages.get(i));
            // The empty list must have arrived before buy is tapped, or the toast could come from
            // a page still loading.
            waitForAnswers();
            click(page.getView().findViewById(R.id.tv_buy));
            assertEquals("请选择充值类型", toast());
        }
    }

    @Test
    public void leavingTheWalletBeforeItsAnswersIsQuiet() throws Exception {
        signIn("13900020009");
        MainActivity home = homeWithWallet();
        CountDownLatch left = new CountDownLatch(1);
        // The latch holds each answer this change covers until the wallet has been destroyed, so
        // the answers reach a closed activity and its fragments.
        change("", body -> {
            try {
                left.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return body;
        });
        click(home.findViewById(R.id.tv_wallet));
        ActivityController<WalletActivity> wallet =
                Robolectric.buildActivity(WalletActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        show(wallet.get(), 4, RechargeBatteryBuyFragment.class);
        // Destroyed before countDown, so no answer has reached the wallet yet.
        wallet.pause().stop().destroy();
        left.countDown();
        waitForAnswers();
        assertEquals(0, post("order/pick", "{}").getJSONArray("data").length());   // nor a pre-check order
    }

    /** Home loads the wallet into Constants; the wallet is opened from its entry there. */
    private static WalletActivity openWallet() {
        MainActivity home = homeWithWallet();
        click(home.findViewById(R.id.tv_wallet));
        return (WalletActivity) next(home);
    }

    /** Home, once it has loaded the wallet into Constants. */
    private static MainActivity homeWithWallet() {
        // Cleared first, so the wait cannot pass on a value left by an earlier test.
        Constants.deposit_status = null;
        MainActivity home = launch(MainActivity.class);
        waitFor(() -> Constants.deposit_status != null);
        return home;
    }

    private static <T extends Fragment> T show(WalletActivity w, int index, Class<T> type) {
        // Tapping the tab selects that page, which builds its fragment before page(...) looks for
        // it.
        click(((SmartTabLayout) w.findViewById(R.id.tabs)).getTabAt(index));
        return page(w, type);
    }

    private static <T extends Fragment> T page(WalletActivity w, Class<T> type) {
        // Returns the first fragment of the class; if the fragment manager has none, it fails
        // naming the class.
        for (Fragment f : w.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type.getSimpleName() + " not built");
    }

    private static void orderFirstRow(WalletActivity w, Fragment f, String price, String label) throws Exception {
        // Buy is tapped once before choosing, to check the toast; then row 0 is chosen and bought.
        click(f.getView().findViewById(R.id.tv_buy_gold));
        assertEquals("请选择充值类型", toast());
        click(rows(f).getChildAt(0));
        click(f.getView().findViewById(R.id.tv_buy_gold));
        assertPayScreen(w, price, label);
    }

    private static RecyclerView rows(Fragment f) {
        RecyclerView list = f.getView().findViewById(R.id.recyclerView);
        // Each list page here has two goods; waiting for two and laying out makes getChildAt(0)
        // and (1) valid.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        layout(list);
        return list;
    }

    private static int color(View v) {
        // Reads the solid colour of the view's GradientDrawable background.
        return ((GradientDrawable) v.getBackground()).getColor().getDefaultColor();
    }

    private static void assertGrey(Fragment f) {
        View buy = f.getView().findViewById(R.id.tv_buy);
        assertFalse(buy.isClickable());
        // A greyed buy is not clickable and is painted 0xFF757575.
        assertEquals(0xFF757575, color(buy));
    }

    /** The pay screen is asked for with its type label, its price and a new order; returns that order. */
    private static JSONObject assertPayScreen(Activity from, String price, String label) throws Exception {
        // The pay screen starts only after the order request answers, so it is peeked for before
        // being taken.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent pay = shadowOf(from).getNextStartedActivity();
        assertEquals(RechargeInfoActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(label + " " + price, pay.getStringExtra("order_type") + " " + pay.getStringExtra("actual_price"));
        // size 50 asks for enough orders that the new one is among them; a plain page holds ten.
        JSONArray orders = post("order/pick", "{\"size\":50}").getJSONArray("data");
        for (int i = 0; i < orders.length(); i++)
            if (orders.getJSONObject(i).getString("order_sn").equals(pay.getStringExtra("order_sn"))) return orders.getJSONObject(i);
        throw new AssertionError("no order " + pay.getStringExtra("order_sn"));
    }

    private static String text(Fragment f, int id) {
        return text(f.getView(), id);
    }

}
