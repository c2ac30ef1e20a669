package com.melrito.app.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Countdown for the "get verification code" button: while it runs the button shows the seconds
 * left and cannot be clicked; when it ends the button reads "重新获取" and is clickable again.
 * Cancel it when the screen is destroyed, since it holds the TextView.
 */
public class CountDownTimerUtils extends CountDownTimer {

    private final TextView mTextView;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // This is set on every tick, so the button stays blocked until onFinish.
        mTextView.setClickable(false);
        // Rounded up, so a 60000 ms countdown starts at "60s" rather than "59s".
        mTextView.setText((millisUntilFinished + 999) / 1000 + "s后重发");
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新获取");
        // onFinish does not run after cancel(), so a cancelled timer leaves the button
        // unclickable.
        mTextView.setClickable(true);
    }
}
