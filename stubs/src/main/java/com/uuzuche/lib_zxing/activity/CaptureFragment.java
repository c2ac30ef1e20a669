// Stand-in for lib_zxing (com.uuzuche.lib_zxing), not served here: only the members this app calls.
// Plain stand-in for a camera QR scanner: its view is a placeholder and nothing is decoded, so the
// callback runs only when something calls it.
package com.uuzuche.lib_zxing.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/** The scanner screen: a centred square camera-preview placeholder. */
public class CaptureFragment extends Fragment {
    private CodeUtils.AnalyzeCallback analyzeCallback;

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    public CodeUtils.AnalyzeCallback getAnalyzeCallback() {
        return analyzeCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // A centred square preview, two thirds of the screen width once initDisplayOpinion ran.
        int side = ZXingLibrary.screenWidth > 0 ? ZXingLibrary.screenWidth * 2 / 3 : ViewGroup.LayoutParams.MATCH_PARENT;
        root.addView(new SurfaceView(inflater.getContext()), new FrameLayout.LayoutParams(side, side, Gravity.CENTER));
        return root;
    }
}
