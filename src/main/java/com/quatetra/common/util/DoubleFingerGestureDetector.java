package com.quatetra.common.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 拖动手势：一指或两指移动都以 onTranslate 报告位移（取所有手指的中心点）。
 * Offsets come from screen coordinates, so they stay right while the view itself moves under the
 * finger. Down and fling go through a GestureDetector. A release that is not a fling is reported as
 * onActionUp(false), a cancelled gesture as onActionUp(true).
 */
public class DoubleFingerGestureDetector {

    private final GestureDetector mDetector;
    private final MyGestureListener mListener;
    private float mLastX;
    private float mLastY;

    public DoubleFingerGestureDetector(Context context, MyGestureListener listener) {
        mDetector = new GestureDetector(context, listener);
        mListener = listener;
    }

    /**
     * @return always true, so the view keeps receiving the rest of the gesture
     */
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // screen position of the pointers' centre; the event is in view coordinates
        float offsetX = event.getRawX() - event.getX();
        float offsetY = event.getRawY() - event.getY();
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sumX = 0;
        float sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                sumX += event.getX(i);
                sumY += event.getY(i);
                count++;
            }
        }
        float x = sumX / count + offsetX;
        float y = sumY / count + offsetY;

        boolean flung = mDetector.onTouchEvent(event);
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                mListener.onTranslate(x - mLastX, y - mLastY);
                break;
            case MotionEvent.ACTION_UP:
                if (!flung) {
                    mListener.onActionUp(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mListener.onActionUp(true);
                break;
            default:
                // down, or a finger added or lifted: the centre jumps, so only remember it
                break;
        }
        mLastX = x;
        mLastY = y;
        return true;
    }

    public static class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * The pointers' centre moved by this many pixels on screen.
         */
        public void onTranslate(float dx, float dy) {
        }

        /**
         * @param isCancel true when the gesture was cancelled instead of released
         */
        public void onActionUp(boolean isCancel) {
        }
    }
}
