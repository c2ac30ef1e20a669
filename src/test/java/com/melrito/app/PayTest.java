/*
 * Drives the recharge screen and the pay-result screen. Both are built directly with Robolectric
 * controllers, kept in started and torn down after each test. The pay screen takes the order
 * number, type label and price from its intent extras. A PayResp handed to
 * WXPayEntryActivity.onResp decides whether the pay screen starts PayResultActivity and finishes.
 * The result screen keeps querying the order's state until it reads paid, and closes with a toast
 * when the server does not know the order.
 */
package com.melrito.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melrito.app.ui.activity.PayResultActivity;
import com.melrito.app.ui.activity.RechargeInfoActivity;
import com.melrito.app.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Paying an order and the pay-result screen. */
public class PayTest extends AppTest {

    /**
     * Every activity built through start(...) is added here, so destroyStarted can carry each one
     * to the end of its lifecycle.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    /** Ends the pay screen's EventBus registration and the result screen's polling timer. */
    @After
    public void destroyStarted() {
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    @Test
    public void payScreenShowsTheOrderAndAPaidWeChatResultOpensPayResult() throws Exception {
        signIn("13900020010");
        String sn = order("101");
        RechargeInfoActivity pay = payScreen(sn);
        assertEquals("充值\n￥9.9\n金币\n" + sn + "\n微信支付\n支付宝支付\n充值", texts(pay.getWindow().getDecorView()));
        click(pay.findViewById(R.id.iv_wx_check));

        // errCode 0 is WeChat's success code; the pay screen answers by starting PayResultActivity
        // with the order number and finishing itself.
        weChatAnswers(0);
        Intent result = shadowOf(pay).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(sn, result.getStringExtra("orderSn"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void unpaidAlipayMissingWeChatAndFailedWeChatKeepThePayScreen() throws Exception {
        signIn("13900020011");
        RechargeInfoActivity pay = payScreen(order("101"));
        // Recharging before WeChat is picked takes the Alipay path, which ends in the failure
        // toast here.
        click(pay.findViewById(R.id.tv_recharge));
        waitForToast("支付失败");
        click(pay.findViewById(R.id.iv_wx_check));
        click(pay.findViewById(R.id.tv_recharge));
        // The Robolectric package manager has no WeChat installed, so the WeChat path stops at the
        // install toast.
        waitForToast("请先安装微信");
        // -2 is WeChat's user-cancel code: no result screen is started and the pay screen stays
        // open.
        weChatAnswers(-2);
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void payResultPollsUntilTheOrderIsPaidThenStops() throws Exception {
        signIn("13900020012");
        String sn = order("101");
        Activity result = start(PayResultActivity.class, new Intent().putExtra("orderSn", sn));
        TextView info = result.findViewById(R.id.tvInfo);
        // Several queries go by while the order is still unpaid, and the text stays the querying
        // message.
        settle(50);
        assertEquals("正在查询支付结果", info.getText().toString());
        api.paid(sn);
        waitFor(() -> "支付成功".equals(info.getText().toString()));
        assertEquals(View.VISIBLE, result.findViewById(R.id.ivStatus).getVisibility());
        // After success every later answer is dropped; the screen stays open, unlike the
        // unknown-order case below where a failed query closes it.
        change("order/get-pay-result", body -> null);
        settle(50);
        assertFalse(result.isFinishing());
    }

    @Test
    public void anOrderTheServerDoesNotKnowFailsAndCloses() {
        signIn("13900020013");
        // "MR0" is an order number this test never created.
        Activity result = start(PayResultActivity.class, new Intent().putExtra("orderSn", "MR0"));
        waitForToast("支付失败,请稍后再试");
        assertTrue(result.isFinishing());
    }

    /**
     * The three extras fill the screen; the price "9.90" is shown as ￥9.9.
     */
    private RechargeInfoActivity payScreen(String sn) {
        return start(RechargeInfoActivity.class, new Intent()
                .putExtra("order_sn", sn).putExtra("order_type", "金币").putExtra("actual_price", "9.90"));
    }

    /** WeChat opens its entry screen with the payment response. */
    private void weChatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // The entry activity passes the response on, and settle(1) lets the pay screen handle it
        // before the test checks what it started.
        start(WXPayEntryActivity.class, new Intent()).onResp(resp);
        settle(1);
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views are usable at once.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }
}
