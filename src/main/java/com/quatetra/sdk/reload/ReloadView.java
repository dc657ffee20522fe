/*
 * A TextView used as a retry control; setOnReloadListener turns a click into an onReload call.
 */
package com.quatetra.sdk.reload;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 加载失败时的占位，点击后回调 {@link OnReloadListener#onReload()}。
 */
public class ReloadView extends TextView {

    public ReloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A View holds one OnClickListener, so this replaces any earlier one; a null listener makes
     * the click throw NullPointerException.
     */
    public void setOnReloadListener(final OnReloadListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReload();
            }
        });
    }

    public interface OnReloadListener {
        void onReload();
    }
}
