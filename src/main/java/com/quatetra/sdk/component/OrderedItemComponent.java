/*
 * Draws the item's number string on the span's first line only, within the inherited indent.
 */
package com.quatetra.sdk.component;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;

import com.quatetra.sdk.text.TextTheme;

/**
 * Ordered list item: indents its lines and writes its number, e.g. "2.\u00a0", before the first.
 */
public class OrderedItemComponent extends MarginComponent {
    public final String number;

    public OrderedItemComponent(TextTheme theme, String number) {
        super(theme);
        this.number = number;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
        if (isFirstLine(text, start)) {
            float width = p.measureText(number);
            // Left-to-right, the number ends at the margin's inner edge: x 0, margin 40 and width
            // 15 put it at 25; right-to-left it starts at x minus the margin.
            c.drawText(number, dir > 0 ? x + theme.blockMargin - width : x - theme.blockMargin, baseline, p);
        }
    }
}
