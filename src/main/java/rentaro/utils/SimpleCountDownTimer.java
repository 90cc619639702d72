/*
 * Runs a countdown on a TextView, showing the whole seconds left on each tick and restoring the
 * prompt text when it ends. isFinish records whether the countdown has finished.
 */
package rentaro.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

public class SimpleCountDownTimer extends CountDownTimer {
    private TextView mTextView;
    private Context mContext;
    private boolean isFinish = false;

    public SimpleCountDownTimer(Context context, TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
        mContext = context;
    }

    public boolean isCountDownFinish() {
        return isFinish;
    }

    @Override
    public void onFinish() {
        // Set only here and cleared on every tick, so it stays false while the timer is running.
        isFinish = true;
        mTextView.setText("获取验证码");
        mTextView.setTextColor(Color.parseColor("#ED732D"));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        isFinish = false;
        // Integer division drops the fraction, so 59999 ms shows "59s".
        mTextView.setText(millisUntilFinished / 1000 + "s");
        mTextView.setTextColor(Color.parseColor("#ED732D"));
    }
}
