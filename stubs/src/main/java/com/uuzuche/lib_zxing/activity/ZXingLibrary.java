// Stand-in for lib_zxing (com.uuzuche.lib_zxing), not served here: only the members this app calls.
// Plain stand-in for a camera QR scanner: nothing here opens a camera or decodes.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

/** Records the screen width that CaptureFragment uses to size its scan area. */
public class ZXingLibrary {
    static int screenWidth;

    public static void initDisplayOpinion(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
    }
}
