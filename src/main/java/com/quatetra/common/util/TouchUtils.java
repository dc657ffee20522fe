package com.quatetra.common.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public final class TouchUtils {

    private TouchUtils() {
    }

    /**
     * Gives a small view a larger hit area through a TouchDelegate on its parent. The area is
     * computed after layout, when the view has its size.
     */
    public static void expandTouchableArea(final View view, final SimpleTouchableAreaCallback callback) {
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect area = new Rect();
                view.getHitRect(area);
                callback.expand(view, area);
                parent.setTouchDelegate(new TouchDelegate(area, view));
            }
        });
    }

    /**
     * Widens the hit area by half the view's own size on every side.
     */
    public static class SimpleTouchableAreaCallback {
        public void expand(View view, Rect area) {
            area.inset(-view.getWidth() / 2, -view.getHeight() / 2);
        }
    }
}
