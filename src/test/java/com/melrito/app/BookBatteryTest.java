/*
 * Covers the book-battery popup that home opens after a location fix. It checks the four station
 * rows, booking through a minute picker and a confirmation dialog, and the countdown on the booked
 * row. It also checks the refusals for an empty station, a missing map app and an empty reply.
 * openBookPopup prepares the list, row finds a row by station name, and bookText reads the booked
 * row's button.
 */
package com.melrito.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class BookBatteryTest extends AppTest {

    @Test
    public void bookedStationCountsDown() {
        RecyclerView list = openBookPopup("13900040001");
        View row = row(list, "西湖文化广场换电柜");
        click(row.findViewById(R.id.tv_battery_book));

        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker wheel = (NumberPicker) shadowOf(picker).getView();
        // The wheel starts its list at 01分 and is preset to 20分, the length that the confirmation
        // then reports.
        assertEquals("01分", wheel.getDisplayedValues()[0]);
        assertEquals("20分", wheel.getDisplayedValues()[wheel.getValue()]);
        click(picker.getButton(AlertDialog.BUTTON_POSITIVE));

        // The confirmation is an androidx AlertDialog, not the platform one the picker used, so
        // the wait checks for that type.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        androidx.appcompat.app.AlertDialog booked = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("预约成功，电池BT-1001为您保留20分钟", texts(booked.findViewById(android.R.id.message)));
        click(booked.getButton(AlertDialog.BUTTON_POSITIVE));

        waitFor(() -> bookText(list).startsWith("已预约"));
        String before = bookText(list);
        // The time left is 20:00 or just under it, depending on how long the answer took.
        assertTrue(before, before.matches("已预约 BT-1001 (20:00|19:\\d\\d)"));
        // Advancing the looper three seconds ticks the countdown, so the text sorts lower; for
        // example 19:57 sorts before 20:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(bookText(list).compareTo(before) < 0);

        click(row(list, "西湖文化广场换电柜").findViewById(R.id.tv_battery_book));   // booked: no second picker
        // A booked row opens no picker, so the latest alert dialog is still the first one.
        assertSame(picker, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void rowsShowDistanceAndRefuseEmptyStationMissingMapAndEmptyReply() {
        RecyclerView list = openBookPopup("13900040002");
        assertEquals("163.7m", texts(row(list, "武林门换电柜").findViewById(R.id.tv_distance)));
        assertEquals("2.7km", texts(row(list, "黄龙体育中心换电柜").findViewById(R.id.tv_distance)));

        View empty = row(list, "湖滨银泰换电柜");
        assertEquals("可用电池：0", texts(empty.findViewById(R.id.tv_batteries_num)));
        click(empty.findViewById(R.id.tv_battery_book));
        // A station with 0 batteries is refused with a toast, and no picker opens.
        assertEquals("该充电站没有可用电池~", toast());

        click(empty.findViewById(R.id.iv_navigate));
        // No map package is installed in this test, so the navigate tap raises a toast instead of
        // starting an app.
        assertEquals("没有安装高德地图", toast());

        // Each book answer becomes an empty body.
        change("battery/book", body -> "");
        click(row(list, "武林门换电柜").findViewById(R.id.tv_battery_book));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        settle(5);
        // After the empty reply the loading dialog closes and no new dialog follows: five more
        // rounds later it is still the latest.
        assertSame(loading, ShadowDialog.getLatestDialog());
    }

    /** Home, signed in, after a fix near the stations; its book entry opens the popup's list. */
    private static RecyclerView openBookPopup(String phone) {
        signIn(phone);
        MainActivity home = launch(MainActivity.class);
        home.onLocationChanged(fix(30.2712, 120.1535, "330103", "中山北路"));
        click(home.findViewById(R.id.tv_book_battery));
        // The popup has a window of its own, so the list is found there and not in home.
        RecyclerView list = window(R.id.recyclerView).findViewById(R.id.recyclerView);
        waitFor(() -> layout(list).getChildCount() == 4);
        return list;
    }

    private static View row(RecyclerView list, String station) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (station.equals(texts(row.findViewById(R.id.tv_charging_station)))) return row;
        }
        throw new AssertionError("no row " + station);
    }

    private static String bookText(RecyclerView list) {
        // Lays the list out again before reading, so the row reflects the adapter's current text.
        return texts(row(layout(list), "西湖文化广场换电柜").findViewById(R.id.tv_battery_book));
    }
}
