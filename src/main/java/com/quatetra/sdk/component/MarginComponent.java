package com.quatetra.sdk.component;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

import com.quatetra.sdk.text.TextTheme;

/**
 * A block span indented by the theme's block margin.
 */
public abstract class MarginComponent implements LeadingMarginSpan {
    public final TextTheme theme;

    protected MarginComponent(TextTheme theme) {
        this.theme = theme;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return theme.blockMargin;
    }

    /**
     * True on the first line of this span (first alone tells the first line of a paragraph).
     */
    protected boolean isFirstLine(CharSequence text, int start) {
        return ((Spanned) text).getSpanStart(this) == start;
    }

    /**
     * Fills the rect in color and leaves the paint as it was.
     */
    static void fill(Canvas c, Paint p, int color, float left, float top, float right, float bottom) {
        int oldColor = p.getColor();
        Paint.Style style = p.getStyle();
        p.setColor(color);
        p.setStyle(Paint.Style.FILL);
        c.drawRect(Math.min(left, right), top, Math.max(left, right), bottom, p);
        p.setColor(oldColor);
        p.setStyle(style);
    }
}
