// Stand-in for lib_zxing (com.uuzuche.lib_zxing), not served here: only the members this app calls.
// Plain stand-in for a camera QR scanner: its view is a placeholder viewfinder and nothing is decoded,
// so the callback runs only when something calls it.
package com.uuzuche.lib_zxing.activity;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/** The scanner screen: a centred square viewfinder where the camera preview would be. */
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
        // A centred square viewfinder, two thirds of the screen width once initDisplayOpinion ran.
        int side = ZXingLibrary.screenWidth > 0 ? ZXingLibrary.screenWidth * 2 / 3 : ViewGroup.LayoutParams.MATCH_PARENT;
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(0xFF424242);
        frame.setStroke(6, 0xFF2E7D32);
        View viewfinder = new View(inflater.getContext());
        viewfinder.setBackground(frame);
        root.addView(viewfinder, new FrameLayout.LayoutParams(side, side, Gravity.CENTER));
        return root;
    }
}
