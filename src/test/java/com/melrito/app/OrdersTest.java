/*
 * Tests the paging of the orders list against the test server. Orders are placed through
 * order(...) and, where needed, marked paid. The orders screen is then laid out in a fixed height,
 * so only the rows that fit are bound. A further page is asked for only once row 9, the last
 * loaded, is bound. A page shorter than ten stops further requests, and a dropped page is asked
 * for again when that row is bound anew. change(...) wraps the "order/pick" answers to count them
 * or drop one.
 */
package com.melrito.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrito.app.ui.activity.OrdersActivity;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/** The user's orders, ten a page. */
public class OrdersTest extends AppTest {

    @Test
    public void ordersShowTenAPageAndTheNextAtTheEnd() throws Exception {
        signIn("13900020020");
        // Eleven unpaid orders of goods 101 and one paid order of 201 make twelve, so the first
        // page holds ten and the second two; the paid order, placed last, shows first.
        for (int i = 0; i < 11; i++) order("101");
        String paid = order("201");
        api.paid(paid);
        RecyclerView list = openOrders(10, 300);
        assertEquals(paid + " 已支付 30天 99.00", row(list.getChildAt(0)));
        assertTrue(row(list.getChildAt(1)).endsWith(" 未支付 100 9.90"));
        // A 300-high layout binds only the top rows, so after settling there are still ten items:
        // no second page until row 9 is scrolled into view.
        settle(25);
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollToPosition(9);
        layout(list, 300);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void aShortPageIsTheLast() throws Exception {
        signIn("13900020021");
        for (int i = 0; i < 3; i++) order("101");
        AtomicInteger asked = new AtomicInteger();
        // The wrapper counts requests and passes each answer through unchanged.
        change("order/pick", body -> {
            asked.incrementAndGet();
            return body;
        });
        RecyclerView list = openOrders(3, 1920);
        settle(25);
        // Even with a 1920-high layout that binds every row, only one request goes out, because
        // the three-row page is shorter than ten.
        assertEquals(1, asked.get());
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void aFailedPageIsAskedForAgain() throws Exception {
        signIn("13900020022");
        for (int i = 0; i < 12; i++) order("101");
        RecyclerView list = openOrders(10, 300);
        AtomicBoolean dropped = new AtomicBoolean();
        // getAndSet returns false only the first time, so only the first page request after this
        // point is dropped (null) and later ones pass through.
        change("order/pick", body -> dropped.getAndSet(true) ? body : null);
        list.scrollToPosition(9);
        layout(list, 300);
        waitForAnswers();
        assertEquals(10, list.getAdapter().getItemCount());
        for (int position : new int[]{0, 4, 9}) {   // up and down again, past the rows kept for reuse
            list.scrollToPosition(position);
            layout(list, 300);
        }
        // Binding row 9 again asks for the second page once more, which brings the count to
        // twelve.
        waitFor(() -> list.getAdapter().getItemCount() == 12);
    }

    /** Waits for the first page, then lays the list out in the given height, which binds the rows that fit. */
    private static RecyclerView openOrders(int rows, int height) {
        OrdersActivity orders = launch(OrdersActivity.class);
        assertEquals("我的订单", text(orders, R.id.tv_title));
        RecyclerView list = orders.findViewById(R.id.recyclerView);
        // The count is waited for before the layout, so the layout binds rows that really hold
        // orders.
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        layout(list, height);
        return list;
    }

    /**
     * Joins order number, status, goods name and amount with single spaces, e.g. "<sn> 已支付 30天
     * 99.00".
     */
    private static String row(View row) {
        StringBuilder s = new StringBuilder();
        for (int id : new int[]{R.id.tv_order_sn, R.id.tv_status, R.id.tv_goods_name, R.id.tv_goods_amount})
            s.append(s.length() > 0 ? " " : "").append(((TextView) row.findViewById(id)).getText());
        return s.toString();
    }
}
