/*
 * Checks the feedback screens: sending from the list's form, paging the list ten at a time,
 * reloading it on return, and refusing blank or overlong text. send fills the form, taps submit
 * and confirms the thanks dialog. The caller then checks that the form closed or goes on with the
 * list.
 */
package com.melrito.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.melrito.app.ui.activity.FeedbackActivity;
import com.melrito.app.ui.activity.FeedbackListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class FeedbackTest extends AppTest {

    @Test
    public void sendsFeedbackFromTheList() {
        // Home's feedback entry opens the list, and the list's tvPage opens the form.
        Activity form = tap(open("13900033000", R.id.tv_feedback), R.id.tvPage);
        // Empty text is refused at once with a toast, before any call.
        click(form.findViewById(R.id.tv_submit));
        assertEquals("请输入反馈信息", toast());
        send(form, "刹车有点松");
        assertTrue(form.isFinishing());
    }

    @Test
    public void listPagesByTenAndReloadsOnReturn() throws Exception {
        MainActivity home = home("13900033001");
        for (int i = 1; i <= 12; i++) post("feedback/commit", "{\"title\":\"t\",\"content\":\"第" + i + "条\"}");
        click(home.findViewById(R.id.tv_feedback));
        // Built here instead of with next, so the controller can drive the list's lifecycle later.
        ActivityController<FeedbackListActivity> controller =
                Robolectric.buildActivity(FeedbackListActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        RecyclerView list = controller.get().findViewById(R.id.rvFeedBackList);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // The first page holds 10; showing the list's end loads the next page, which brings the
        // count to 12.
        waitFor(() -> rows(list) == 12);
        layout(list, 300);   // a short screen: the last rows are off it

        send(tap(controller.get(), R.id.tvPage), "第13条");
        // Coming back to the list reloads it from the first page.
        controller.pause().stop().restart().resume();
        list.scrollBy(0, 3000);   // to them, before the reload answers
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // The reload first returns to 10 rows, then paging reaches 13, including the new entry.
        waitFor(() -> rows(list) == 13);
        assertTrue(texts(list).contains("第13条"));
    }

    @Test
    public void refusedFeedbackSaysWhy() {
        signIn("13900033002");
        FeedbackActivity form = launch(FeedbackActivity.class);
        ((EditText) form.findViewById(R.id.et_content)).setText("   ");
        // Spaces only are refused at once, like empty text.
        click(form.findViewById(R.id.tv_submit));
        assertEquals("请输入反馈信息", toast());
        ((EditText) form.findViewById(R.id.et_content)).setText(new String(new char[256]).replace('\0', '长'));
        click(form.findViewById(R.id.tv_submit));
        // The 256-character text gets its refusal only after a call, hence the wait.
        waitForToast("内容过长，不得超过255个字符");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Neither a thanks dialog nor a closed form follows the refusal.
        assertFalse(form.isFinishing());
    }

    /** Sends the text and confirms the thanks dialog. */
    private static void send(Activity form, String text) {
        ((EditText) form.findViewById(R.id.et_content)).setText(text);
        click(form.findViewById(R.id.tv_submit));
        // The thanks dialog appears only after the reply.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的反馈已提交到后台，感谢支持！", shadowOf(thanks).getMessage() + "");
        click(thanks.getButton(AlertDialog.BUTTON_POSITIVE));
    }
}
