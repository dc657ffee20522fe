package com.quatetra.sdk.component;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;

import com.quatetra.sdk.text.TextTheme;

/**
 * Thematic break: draws a rule across the middle of its line, which holds only a no-break space.
 */
public class ThematicBreakComponent extends MarginComponent {

    public ThematicBreakComponent(TextTheme theme) {
        super(theme);
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return 0;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
        float middle = (top + bottom) / 2f;
        fill(c, p, theme.ruleColor, x, middle - theme.ruleHeight / 2f, dir > 0 ? layout.getWidth() : 0,
                middle + theme.ruleHeight / 2f);
    }
}
