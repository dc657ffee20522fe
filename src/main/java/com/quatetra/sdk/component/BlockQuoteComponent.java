/*
 * Quote span that takes its margin width from MarginComponent and only paints the stripe, leaving
 * the text to the layout.
 */
package com.quatetra.sdk.component;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;

import com.quatetra.sdk.text.TextTheme;

/**
 * Block quote: indents its lines and draws a stripe beside them.
 */
public class BlockQuoteComponent extends MarginComponent {

    public BlockQuoteComponent(TextTheme theme) {
        super(theme);
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
        // For right-to-left text dir is -1, so the stripe extends leftwards from x; fill orders
        // the edges.
        fill(c, p, theme.quoteColor, x, top, x + dir * theme.quoteWidth, bottom);
    }
}
