/*
 * Code-block span that inherits the monospace, smaller, code-background text from TextComponent
 * and adds a half-width indent plus a background painted across the line.
 */
package com.quatetra.sdk.component;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

import com.quatetra.sdk.text.TextTheme;

/**
 * Code block: the inline code style, indented, on a background across the whole line.
 */
public class NumberedComponent extends TextComponent implements LeadingMarginSpan {

    public NumberedComponent(TextTheme theme) {
        super(theme);
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return theme.blockMargin / 2;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
        // For left-to-right text the fill spans x to the layout's width; otherwise it runs from x
        // back to 0.
        MarginComponent.fill(c, p, theme.codeBackground, x, top, dir > 0 ? layout.getWidth() : 0, bottom);
    }
}
