/*
 * Checks the notice screen opened from the home entry. Its list fills with three notices, and a
 * pull to refresh ends the spinner with the same three rows. Tapping a row opens a dialog with
 * that notice's body. A second case swaps the token before refreshing and expects the rows already
 * shown to stay.
 */
package com.melrito.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melrito.app.ui.activity.MessageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MessageTest extends AppTest {

    @Test
    public void noticesRefreshAndShowInDialog() {
        MessageActivity screen = (MessageActivity) open("13900032000", R.id.tv_message);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor(() -> rows(list) == 3);
        assertTrue(texts(list).startsWith("系统升级通知\n本周六凌晨2点至4点系统升级，期间暂停换电服务。\n2024-05-10 09:00:00\n新站点上线"));

        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipeLayout);
        // The spinner is set on first, so the later wait for it to go off proves the screen turned
        // it off once its answer came back.
        swipe.setRefreshing(true);
        screen.onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(3, rows(list));

        // Row 1 is the second notice, the new-station one; the dialog's texts end with its body
        // and then the confirm button.
        click(list.getChildAt(1));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .endsWith("\n黄龙体育中心换电柜已上线，欢迎使用。\n知道了"));
    }

    @Test
    public void refusedRefreshKeepsTheNotices() {
        MessageActivity screen = (MessageActivity) open("13900032001", R.id.tv_message);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor(() -> rows(list) == 3);
        // From here on, requests carry a token the server refuses, so this refresh gets no list
        // back.
        Constants.TOKEN = "expired";
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipeLayout);
        swipe.setRefreshing(true);
        screen.onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(3, rows(list));
    }
}
