/*
 * Hosts a zxing CaptureFragment in fl_my_container. On a successful decode it posts the text as a
 * ResultMessage on the default EventBus and finishes with RESULT_OK. On failure it finishes with
 * RESULT_OK plus RESULT_TYPE set to RESULT_FAILED. The decoded text therefore travels only through
 * the event, and a failure is reported only through the result intent.
 */
package com.melrito.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;

import com.melrito.app.R;
import com.melrito.app.base.BaseActivity;
import com.melrito.app.entity.event.ResultMessage;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 扫描商家二维码: a decoded text goes to the binding screen as a ResultMessage.
 */
public class MyScannerActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_my_scanner;
    }

    @Override
    protected void setUp() {
        CaptureFragment captureFragment = new CaptureFragment();
        captureFragment.setAnalyzeCallback(new CodeUtils.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                // Posted before finish, so subscribers get the text while this screen still
                // exists.
                EventBus.getDefault().post(new ResultMessage(result));
                // A result without extras: the binding screen neither retries nor binds twice.
                setResult(RESULT_OK, new Intent());
                finish();
            }

            @Override
            public void onAnalyzeFailed() {
                Intent intent = new Intent();
                // Both branches return RESULT_OK, so only this extra tells the caller that the
                // scan failed.
                intent.putExtra(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // replace rather than add, so the container never holds more than one capture fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
    }
}
