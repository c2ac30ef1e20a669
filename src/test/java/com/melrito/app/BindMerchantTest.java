package com.melrito.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.melrito.app.ui.activity.BindingMerchantActivity;
import com.melrito.app.ui.activity.BindingMerchantActivity2;
import com.melrito.app.ui.activity.BindingMerchantActivity3;
import com.melrito.app.ui.activity.MyScannerActivity;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class BindMerchantTest extends AppTest {

    private Activity step2;

    /** EventBus outlives the test: a step 2 left registered would answer the next test's scans. */
    @After
    public void unregister() {
        // Checks both conditions, so tests that never made a step 2, or whose step 2 already
        // unregistered, pass through.
        if (step2 != null && EventBus.getDefault().isRegistered(step2)) EventBus.getDefault().unregister(step2);
    }

    @Test
    public void scannedMerchantIsBoundAndHomeOpens() {
        signIn("13900010021");
        // Binding needs the camera as well as the location that the base class grants.
        // deniedPermissionShowsRefusal grants no camera, and that is how it gets the refusal.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        Activity step1 = launch(BindingMerchantActivity.class);
        click(step1.findViewById(R.id.tv_skip));
        // The skip intent is read and never launched, so it is consumed before the bind tap below.
        assertEquals(MainActivity.class.getName(), shadowOf(step1).getNextStartedActivity().getComponent().getClassName());

        // The skip intent was already taken off the queue, so next picks up the activity that this
        // tap starts.
        click(step1.findViewById(R.id.tv_bind_merchant));
        step2 = next(step1);
        assertEquals(BindingMerchantActivity2.class, step2.getClass());
        AlertDialog dialog = scan("M1001");
        // After a successful bind the retry link stays hidden.
        assertEquals(View.GONE, step2.findViewById(R.id.tvInfo).getVisibility());
        assertEquals("绑定商家成功：西湖电单车服务站", shadowOf(dialog).getMessage().toString());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // The bound flag is read from SharedPreferences after the dialog is confirmed.
        assertTrue(SPUtils.getInstance().getBoolean("isbind_merchant"));
        assertEquals(MainActivity.class, next(step2).getClass());
    }

    @Test
    public void deniedPermissionShowsRefusal() {
        Activity step1 = launch(BindingMerchantActivity.class);
        click(step1.findViewById(R.id.tv_bind_merchant));
        assertEquals("未开通权限,部分功能使用将受限制", toast());
    }

    @Test
    public void unknownMerchantIsStoredUnboundAndHomeOpens() {
        signIn("13900010022");
        // Launched directly: step 2 starts its scanner on its own, and scan picks that scanner up
        // through next.
        step2 = launch(BindingMerchantActivity2.class);
        scan("M9999");
        waitForToast("商家不存在");
        // The default of true makes this fail when the key is missing, so the flag must be stored
        // as false.
        assertFalse(SPUtils.getInstance().getBoolean("isbind_merchant", true));
        // An unknown merchant still ends on home.
        assertEquals(MainActivity.class, next(step2).getClass());
    }

    @Test
    public void aBindLostOnTheNetworkSaysSoAndOffersTheRetry() {
        signIn("13900010024");
        step2 = launch(BindingMerchantActivity2.class);
        // Every merchant-bind answer now fails as a network drop.
        change("user/merchant-bind", body -> null);
        scan("M1001");
        // The toast can be read at once, because scan already waited for it.
        assertEquals("接口请求失败,请稍后再试!", toast());
        assertEquals(View.VISIBLE, step2.findViewById(R.id.tvInfo).getVisibility());
    }

    @Test
    public void scannerClosedWithoutResultOffersLibraryScanner() {
        signIn("13900010023");
        step2 = launch(BindingMerchantActivity2.class);
        Activity scanner = next(step2);
        // Back closes the scanner without a scanned text, and step 2 reads that as no scan.
        scanner.onBackPressed();
        // Robolectric does not route the result itself, so the test gives step 2 the scanner's
        // result code and intent.
        shadowOf(step2).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        View tvInfo = step2.findViewById(R.id.tvInfo);
        assertEquals(View.VISIBLE, tvInfo.getVisibility());

        click(tvInfo);
        Intent capture = shadowOf(step2).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        // A result of type 2 with no string ends in the parse-failure toast.
        shadowOf(step2).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra(CodeUtils.RESULT_TYPE, 2));
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
        // A result of type 1 with a string binds that code, here M1002, and leads to the success
        // dialog naming its merchant.
        shadowOf(step2).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra(CodeUtils.RESULT_TYPE, 1).putExtra(CodeUtils.RESULT_STRING, "M1002"));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("绑定商家成功：武林换电服务部", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void stepThreeClosesOnBack() {
        // Step 3 needs no sign-in, and its back button just finishes it.
        Activity step3 = launch(BindingMerchantActivity3.class);
        click(step3.findViewById(R.id.iv_back));
        assertTrue(step3.isFinishing());
    }

    /** Plays the camera's part: step 2's scanner decodes the text, then closes. */
    private AlertDialog scan(String text) {
        // Step 2 has already asked for the scanner, so next builds it from that intent.
        MyScannerActivity scanner = (MyScannerActivity) next(step2);
        ((CaptureFragment) scanner.getSupportFragmentManager().findFragmentById(R.id.fl_my_container))
                .getAnalyzeCallback().onAnalyzeSuccess(null, text);
        // A decoded text finishes the scanner at once.
        assertTrue(scanner.isFinishing());
        shadowOf(step2).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // Waits for either outcome, because callers check different ones; when only a toast came,
        // this returns null.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null || toast() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
