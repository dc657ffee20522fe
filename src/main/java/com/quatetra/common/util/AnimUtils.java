package com.quatetra.common.util;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

public final class AnimUtils {

    private AnimUtils() {
    }

    /**
     * An endless stepped rotation for a spinner image: {@code steps} jumps of 360/steps degrees per
     * {@code duration} ms. Not started.
     */
    public static ValueAnimator newRotateProgressAnim(final View view, final int steps, long duration) {
        ValueAnimator animator = ValueAnimator.ofInt(0, steps);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setRotation((int) animation.getAnimatedValue() * 360f / steps);
            }
        });
        return animator;
    }
}
