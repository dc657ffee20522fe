package com.quatetra.sdk.component;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

/**
 * Emphasis: italic.
 */
public class EmphasisComponent extends StyleSpan {

    public EmphasisComponent() {
        super(Typeface.ITALIC);
    }
}
