/*
 * Eases motion along a Path in two sine-shaped pieces that meet at the path's turn point, the
 * first sampled spot where x or y reverses direction. The constructor finds that point, and
 * getInterpolation uses it, or a DecelerateInterpolator when none was found.
 */
package com.quatetra.sdk.floating;

import android.graphics.PathMeasure;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class ArcPathInterpolator implements Interpolator {

    public final double halfPi, startSin, startAngle, endAngle, sinRange, angleSpan, endSin;
    public Float turnFraction;
    public final Interpolator fallbackInterpolator = new DecelerateInterpolator();

    public ArcPathInterpolator(PathMeasure measure, float screenWidth, float screenHeight) {
        // 起止角度按宽高比在 ±π/4 的基础上偏移
        double arcFraction = 1 - screenWidth / screenHeight, amp = arcFraction * Math.PI / 4;
        // For a 1080×1920 screen, arcFraction = 0.4375 and amp ≈ 0.344, so the angles are about
        // ±1.129 rad and their sines about ±0.904.
        double startAngle = Math.PI / 4 + amp, endAngle = -Math.PI / 4 - amp, halfPi = Math.PI / 2;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        startSin = Math.sin(startAngle);
        this.halfPi = halfPi;
        endSin = Math.sin(endAngle);
        angleSpan = halfPi - endAngle;
        sinRange = 1 - endSin;
        float pathLength = measure.getLength();
        // Each pass narrows the bracket to 2/10 of its input, so three passes reach 1/125 of the
        // length; a null at any pass leaves turnFraction null.
        float[] range = findTurnPoint(measure, 0, pathLength, 10);
        if (range != null) {
            range = findTurnPoint(measure, range[0], range[1], 10);
            if (range != null) {
                range = findTurnPoint(measure, range[0], range[1], 10);
                if (range != null) {
                    turnFraction = (range[0] + range[1]) / 2 / pathLength;
                }
            }
        }
    }

    // 在 [head, tail] 内按等距采样寻找 x 或 y 的极值点所在的区间
    public final float[] findTurnPoint(PathMeasure measure, float head, float tail, int granularity) {
        float pathSpan = tail - head;
        float[]
                pos = new float[]{0, 0},
                posLast = new float[]{0, 0},
                posLastLast = new float[]{0, 0},
                tan = new float[]{0, 0}
        ;
        measure.getPosTan(head, posLastLast, tan);
        measure.getPosTan(head + pathSpan / granularity, posLast, tan);
        for (int i = 2; i < 10; i ++) {
            measure.getPosTan(head + i * pathSpan / granularity, pos, tan);
            // A strict rise then fall, or fall then rise, of x or y across three samples marks an
            // extremum; equal neighbours never match.
            if (posLastLast[0] < posLast[0] && posLast[0] > pos[0] || posLastLast[0] > posLast[0] && posLast[0] < pos[0] ||
                    posLastLast[1] < posLast[1] && posLast[1] > pos[1] || posLastLast[1] > posLast[1] && posLast[1] < pos[1]
            ) {// 看看是否跨越极点
                return new float[]{
                        head + pathSpan * (i - 2) / granularity,
                        head + pathSpan * (i) / granularity,
                };
            }
            // Rotating the arrays avoids allocation; pos takes the oldest one, which the next
            // getPosTan overwrites.
            float[] c = posLastLast;
            posLastLast = posLast;
            posLast= pos;
            pos = c;
        }
        return null;
    }

    @Override
    public float getInterpolation(float fraction) {
        if (turnFraction == null) {
            return fallbackInterpolator.getInterpolation(fraction);
        }
        // Both pieces meet at (turnFraction, turnFraction) and the curve runs from 0 to 1:
        // sin(endAngle) − endSin is 0 at the turn, and endAngle + angleSpan is π/2 at the end.
        if (fraction < turnFraction) {
            return (float) (Math.sin(fraction / turnFraction * startAngle) / startSin * turnFraction);
        } else {
            return (float) (
                    (Math.sin(endAngle + (fraction - turnFraction) / (1 - turnFraction) * angleSpan) - endSin) / sinRange
            ) * (1 - turnFraction) + turnFraction;
        }
    }
}
