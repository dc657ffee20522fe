/*
 * Debounces clicks: onClick is final and forwards to onFilteredClick only after the per-instance
 * interval has passed since the last forwarded click.
 */
package com.quatetra.common.util;

import android.os.SystemClock;
import android.view.View;

/**
 * 过滤连续点击：距上一次被转发的点击不足 interval 毫秒的点击会被丢弃。
 */
public abstract class OnFilteredClickListener implements View.OnClickListener {

    public static final long DEFAULT_INTERVAL = 1000L;

    private final long mInterval;
    private long mLastClickTime = -1;

    public OnFilteredClickListener() {
        this(DEFAULT_INTERVAL);
    }

    public OnFilteredClickListener(long interval) {
        mInterval = interval;
    }

    @Override
    public final void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        // The first click passes because mLastClickTime starts at -1; dropped clicks don't restart
        // the interval, so with 1000 ms, clicks at 5000, 5600 and 6100 forward the first and
        // third.
        if (mLastClickTime >= 0 && now - mLastClickTime < mInterval) {
            return;
        }
        mLastClickTime = now;
        onFilteredClick(v);
    }

    public abstract void onFilteredClick(View v);
}
