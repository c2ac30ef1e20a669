package com.melrito.app.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.Locale;

/**
 * Countdown for a battery booking: while it runs the book button shows the booked battery's code
 * and the time left as mm:ss; when it ends the button reads "预约" again.
 */
public class CountDownTimerBookUtils extends CountDownTimer {

    private final String mBatteryCode;
    private final TextView mTextView;

    /**
     * countDownInterval sets how often the text updates; 1000 gives one update per second.
     */
    public CountDownTimerBookUtils(String batteryCode, TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mBatteryCode = batteryCode;
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Rounded up, so a booking with 60 s left shows 01:00 and the last tick shows 00:01.
        long seconds = (millisUntilFinished + 999) / 1000;
        // A null code shows only the time, for example 已预约 04:59.
        String code = mBatteryCode == null ? "" : mBatteryCode + " ";
        // Locale.US keeps the digits ASCII. For example, 125 s left gives 02:05.
        mTextView.setText(String.format(Locale.US, "已预约 %s%02d:%02d", code, seconds / 60, seconds % 60));
    }

    @Override
    public void onFinish() {
        mTextView.setText("预约");
    }
}
