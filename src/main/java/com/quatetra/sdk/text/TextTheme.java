/*
 * Converts fixed dp sizes to pixels once, using the display density, and keeps fixed colours and
 * relative heading sizes as plain fields.
 */
package com.quatetra.sdk.text;

import android.content.Context;
import android.graphics.Color;

/**
 * Sizes and colours of the markdown spans, in pixels for the context's screen density.
 */
public class TextTheme {
    public final int blockMargin;
    public final int quoteWidth;
    public final int quoteColor = Color.parseColor("#B0B0B0");
    public final int ruleHeight;
    public final int ruleColor = Color.parseColor("#CCCCCC");
    public final int bulletWidth;
    public final int codeBackground = Color.parseColor("#F0F0F0");
    public final int linkColor = Color.parseColor("#1E88E5");
    public final float[] headingSizes = {2.0f, 1.5f, 1.17f, 1.0f, 0.83f, 0.67f};

    public TextTheme(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: at density 2.75, 24 dp gives 66 px and
        // 1 dp gives 3 px (3.25 cut to 3).
        blockMargin = (int) (24 * density + 0.5f);
        quoteWidth = (int) (4 * density + 0.5f);
        ruleHeight = (int) (1 * density + 0.5f);
        bulletWidth = (int) (6 * density + 0.5f);
    }
}
