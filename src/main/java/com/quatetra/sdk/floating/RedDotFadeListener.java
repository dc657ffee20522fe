/*
 * Drives the red dot during a dock: its alpha falls from 1 to 0 over the first half, then it jumps
 * to the anchor point and fades back in, so progress 0.25 and 0.75 both give alpha 0.5.
 */
package com.quatetra.sdk.floating;

import android.animation.ValueAnimator;

public class RedDotFadeListener implements ValueAnimator.AnimatorUpdateListener {
    public final FloatingView view;
    public final float[] anchorPoint;

    public RedDotFadeListener(FloatingView view, float[] anchorPoint) {
        this.view = view;
        this.anchorPoint = anchorPoint;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float progress = (float) animation.getAnimatedValue();
        if (progress < 0.5) view.redDot.setAlpha((.5f - progress) * 2);
        else {
            view.redDot.setX(anchorPoint[0]);
            view.redDot.setY(anchorPoint[1]);
            view.redDot.setAlpha((progress - .5f) * 2);
        }
    }
}
