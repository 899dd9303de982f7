/*
 * Disables the given TextView and counts down 60 seconds in it, then restores its original text
 * and enables it again.
 */
package com.elnenix.sdy.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * The 60-second wait before another SMS code may be asked for.
 */
public class StartTimter {

    public static void startTimer(final Activity activity, final TextView textView) {
        // The text at the start is kept so onFinish can put it back.
        final CharSequence text = textView.getText();
        textView.setEnabled(false);
        new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Cancelling stops all further ticks, and a cancelled CountDownTimer does not call
                // onFinish, so the view is left disabled.
                if (activity.isFinishing()) {
                    cancel();
                    return;
                }
                // The count is rounded up to whole seconds: 59,999 ms left gives (59999 + 999) /
                // 1000 = 60, so the label never shows 0 before it finishes.
                textView.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                textView.setEnabled(true);
                textView.setText(text);
            }
        }.start();
    }
}
