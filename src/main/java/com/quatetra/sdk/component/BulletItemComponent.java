package com.quatetra.sdk.component;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;

import com.quatetra.sdk.text.TextTheme;

/**
 * Bullet list item: indents its lines and marks the first one with a filled circle (level 0), a
 * ring (level 1) or a square (deeper).
 */
public class BulletItemComponent extends MarginComponent {
    public final int level;

    public BulletItemComponent(TextTheme theme, int level) {
        super(theme);
        this.level = level;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
        if (!isFirstLine(text, start)) {
            return;
        }
        Paint.Style style = p.getStyle();
        p.setStyle(level == 1 ? Paint.Style.STROKE : Paint.Style.FILL);
        float r = theme.bulletWidth / 2f;
        float cx = x + dir * theme.blockMargin / 2f;
        float cy = (top + bottom) / 2f;
        if (level < 2) {
            c.drawCircle(cx, cy, r, p);
        } else {
            c.drawRect(cx - r, cy - r, cx + r, cy + r, p);
        }
        p.setStyle(style);
    }
}
