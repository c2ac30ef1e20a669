package com.melrito.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;

import com.amap.api.location.AMapLocation;
import com.blankj.utilcode.util.SPUtils;
import com.melrito.app.ui.activity.ReportMalfunctionActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MalfunctionTest extends AppTest {

    @Test
    public void listShowsThreeTabsAndAsksForTickets() {
        MainActivity home = home("13900034000");
        // Home's own latest dialog, kept to tell it apart from the list's.
        Dialog homes = ShadowDialog.getLatestDialog();
        Activity screen = tap(home, R.id.tv_malfunction);
        assertEquals("我的故障", text(screen, R.id.tv_title));
        assertEquals("全部\n处理中\n已处理", texts(screen.findViewById(R.id.tabs)));
        Dialog loading = ShadowDialog.getLatestDialog();   // the first page's, while it asks for tickets
        assertNotSame(homes, loading);
        assertEquals("加载中...", texts(loading.getWindow().getDecorView()));
        waitFor(() -> !loading.isShowing());
        assertEquals(1, rows(screen.findViewById(R.id.recyclerView)));   // the first page's placeholder row
    }

    @Test
    public void reportsAtTheLatestFix() throws Exception {
        MainActivity home = home("13900034001");
        // Home's fix is what the report screen shows when it opens.
        home.onLocationChanged(fix(30.2688, 120.149, "330102", "延安路"));
        ReportMalfunctionActivity screen = (ReportMalfunctionActivity) tap(home, R.id.tv_report_malfunction);
        assertEquals("杭州市上城区延安路", text(screen, R.id.tv_location_desc));
        screen.onLocationChanged(fix(30.2741, 120.1551, "330103", "中山北路"));
        AMapLocation failed = fix(0, 0, "", "");
        failed.setErrorCode(12);
        // The screen's own newer fix replaces home's, and the failed one after it changes neither
        // the screen nor SharedPreferences.
        screen.onLocationChanged(failed);
        assertEquals("杭州市上城区中山北路", text(screen, R.id.tv_location_desc));
        assertEquals("杭州市上城区中山北路", SPUtils.getInstance().getString("address"));

        ((EditText) screen.findViewById(R.id.et_desc)).setText("电池无法充电");
        click(screen.findViewById(R.id.tv_submit));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("故障已上报，我们会尽快处理！", shadowOf(done).getMessage() + "");
        click(done.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(screen.isFinishing());
        // Reads the stored ticket back with the same token, showing that the report carried the
        // latest good fix.
        JSONObject ticket = post("ticket/pick", "{}").getJSONArray("data").getJSONObject(0);
        assertEquals("电池无法充电 30.2741 120.1551 330103", ticket.getString("describe") + " "
                + ticket.getString("lat") + " " + ticket.getString("lng") + " " + ticket.getString("area_code"));
    }

    @Test
    public void reportRefusalsSayWhy() {
        signIn("13900034002");
        ReportMalfunctionActivity screen = launch(ReportMalfunctionActivity.class);
        click(screen.findViewById(R.id.tv_submit));
        // An empty description is refused before any call.
        assertEquals("请填写故障描述", toast());
        ((EditText) screen.findViewById(R.id.et_desc)).setText("电池无法充电");
        Constants.TOKEN = "expired";
        click(screen.findViewById(R.id.tv_submit));
        waitForToast("token失效，请重新登录");
        // After the refusal, submit can be tapped again and the screen stays open.
        assertTrue(screen.findViewById(R.id.tv_submit).isClickable());
        assertFalse(screen.isFinishing());
    }
}
