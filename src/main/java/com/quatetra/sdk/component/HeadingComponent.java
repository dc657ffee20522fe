/*
 * Scales the paint's text size by a per-level theme factor and fakes bold, the same way for
 * measuring and drawing.
 */
package com.quatetra.sdk.component;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import com.quatetra.sdk.text.TextTheme;

/**
 * Heading: bold, sized by its level 1 to 6.
 */
public class HeadingComponent extends MetricAffectingSpan {
    public final TextTheme theme;
    public final int level;

    public HeadingComponent(TextTheme theme, int level) {
        this.theme = theme;
        this.level = level;
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        // The level is clamped to 1..6 before indexing, so level 0 uses headingSizes[0] and level
        // 9 uses headingSizes[5].
        p.setTextSize(p.getTextSize() * theme.headingSizes[Math.max(1, Math.min(6, level)) - 1]);
        p.setFakeBoldText(true);
    }

    @Override
    public void updateDrawState(TextPaint p) {
        updateMeasureState(p);
    }
}
