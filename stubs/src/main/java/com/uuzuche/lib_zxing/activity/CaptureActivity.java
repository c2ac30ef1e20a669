// Stand-in for lib_zxing (com.uuzuche.lib_zxing), not served here: only the members this app calls.
// Plain stand-in for a camera QR scanner: it cannot decode; closed with Back it returns
// RESULT_CANCELED and no data.
package com.uuzuche.lib_zxing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/** Hosts a CaptureFragment and finishes with result_type/result_string when it reports. */
public class CaptureActivity extends FragmentActivity {
    private static final String TAG = "capture";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CaptureFragment fragment = (CaptureFragment) getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new CaptureFragment();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, TAG).commitNow();
        }
        fragment.setAnalyzeCallback(new CodeUtils.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                finishWith(CodeUtils.RESULT_SUCCESS, result);
            }

            @Override
            public void onAnalyzeFailed() {
                finishWith(CodeUtils.RESULT_FAILED, "");
            }
        });
    }

    private void finishWith(int type, String result) {
        Bundle bundle = new Bundle();
        bundle.putInt(CodeUtils.RESULT_TYPE, type);
        bundle.putString(CodeUtils.RESULT_STRING, result);
        setResult(RESULT_OK, new Intent().putExtras(bundle));
        finish();
    }
}
