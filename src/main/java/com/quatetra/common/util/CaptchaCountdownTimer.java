package com.quatetra.common.util;

import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.Locale;

/**
 * 验证码按钮的倒计时。计时期间按钮不可点并显示剩余秒数，结束后恢复原文字。
 * A screen keeps one timer in a static field: binding the button of a newly opened dialog while a
 * countdown runs carries the countdown over to it.
 */
public class CaptchaCountdownTimer {

    private final long mSeconds;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mRemaining--;
            show();
            if (mRemaining > 0) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    private TextView mTextView;
    private CharSequence mOriginalText;
    private float mOriginalTextSize;
    private float mCountdownTextSize;
    private long mRemaining;

    public CaptchaCountdownTimer(long seconds) {
        mSeconds = seconds;
    }

    /**
     * Binds the button; while a countdown runs it shows the remaining seconds at once.
     */
    public void setTextView(TextView textView) {
        if (textView != mTextView) {
            if (mTextView != null && mRemaining > 0) {
                restore();
            }
            mTextView = textView;
            mOriginalText = textView.getText();
            mOriginalTextSize = textView.getTextSize();
        }
        if (mRemaining > 0) {
            show();
        }
    }

    /**
     * @param px text size of the countdown, in pixels
     */
    public void setCountdownTextSize(float px) {
        mCountdownTextSize = px;
        if (mRemaining > 0) {
            show();
        }
    }

    /**
     * Starts counting down from the full time, restarting a running countdown.
     */
    public void start() {
        mHandler.removeCallbacks(mTick);
        mRemaining = mSeconds;
        show();
        mHandler.postDelayed(mTick, 1000);
    }

    private void show() {
        if (mTextView == null) {
            return;
        }
        if (mRemaining <= 0) {
            restore();
            return;
        }
        mTextView.setEnabled(false);
        if (mCountdownTextSize > 0) {
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCountdownTextSize);
        }
        mTextView.setText(String.format(Locale.CHINA, "%d秒后重发", mRemaining));
    }

    private void restore() {
        mTextView.setText(mOriginalText);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mOriginalTextSize);
        mTextView.setEnabled(true);
    }
}
