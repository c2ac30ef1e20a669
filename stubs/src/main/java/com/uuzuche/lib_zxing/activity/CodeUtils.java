// Stand-in for lib_zxing (com.uuzuche.lib_zxing), not served here: only the members this app calls.
// Plain stand-in for a camera QR scanner: nothing here opens a camera or decodes.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;

/** Result keys and values of a scan, and the callback that receives it. */
public class CodeUtils {
    public static final String RESULT_TYPE = "result_type";
    public static final String RESULT_STRING = "result_string";
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;

    public interface AnalyzeCallback {
        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        void onAnalyzeFailed();
    }
}
