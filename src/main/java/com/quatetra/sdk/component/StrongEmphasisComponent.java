package com.quatetra.sdk.component;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

/**
 * Strong emphasis: bold.
 */
public class StrongEmphasisComponent extends StyleSpan {

    public StrongEmphasisComponent() {
        super(Typeface.BOLD);
    }
}
