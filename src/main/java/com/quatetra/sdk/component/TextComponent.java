/*
 * Monospace span at 87% of the surrounding text size, applied both when measuring and drawing,
 * with the theme's code background added only when drawing.
 */
package com.quatetra.sdk.component;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import com.quatetra.sdk.text.TextTheme;

/**
 * Inline code: monospace, a little smaller, on the code background.
 */
public class TextComponent extends MetricAffectingSpan {
    public final TextTheme theme;

    public TextComponent(TextTheme theme) {
        this.theme = theme;
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        p.setTypeface(Typeface.MONOSPACE);
        // Scales the current size, so inside a 20px run the code is 17.4px.
        p.setTextSize(p.getTextSize() * 0.87f);
    }

    @Override
    public void updateDrawState(TextPaint p) {
        updateMeasureState(p);
        p.bgColor = theme.codeBackground;
    }
}
