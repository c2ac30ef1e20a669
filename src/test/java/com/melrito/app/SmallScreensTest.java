/*
 * Opens the change-record, distribution and referral-code screens from home, checks each title and
 * that the back arrow finishes the screen. Also checks the change-record list's paging: a refresh
 * goes back to one first page of five, and loading stops past fifty rows.
 */
package com.melrito.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melrito.app.ui.activity.ChangeRecordActivity;

import org.junit.Test;

public class SmallScreensTest extends AppTest {

    @Test
    public void smallScreensShowTitleAndCloseOnBack() {
        Activity home = home("13900030000");
        ChangeRecordActivity record = (ChangeRecordActivity) tap(home, R.id.tv_change_record);
        RecyclerView list = record.findViewById(R.id.recyclerView);
        int shown = rows(list);   // four rows, five more each time the end shows
        // E.g. 9 or 14 rows pass; 4, 5 or 6 would not.
        assertTrue(shown > 4 && (shown - 4) % 5 == 0);
        SwipeRefreshLayout swipe = record.findViewById(R.id.swipeLayout);
        swipe.setRefreshing(true);
        record.onRefresh();
        // Nothing is waited for, so onRefresh itself resets the list to five and ends the spinner.
        assertEquals(5, list.getAdapter().getItemCount());
        assertFalse(swipe.isRefreshing());

        int[] entries = {R.id.tv_change_record, R.id.tv_distribution, R.id.tv_referral_code};
        String[] titles = {"换电记录", "我的分销", "我的推荐码"};
        for (int i = 0; i < 3; i++) {
            Activity screen = tap(home, entries[i]);
            assertEquals(titles[i], text(screen, R.id.tv_title));
            click(screen.findViewById(R.id.iv_back));
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void changeRecordStopsLoadingPastFifty() {
        RecyclerView list = launch(ChangeRecordActivity.class).findViewById(R.id.recyclerView);
        // Each rows(list) call can bind the end and load one more page; the count after these
        // calls is 54, 4 + 5 × 10, so no page is added once past fifty.
        for (int i = 0; i < 12; i++) rows(list);
        assertEquals(54, rows(list));
    }
}
