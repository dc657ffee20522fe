/*
 * A StyleSpan fixed to italic; each instance is independent, with no settings.
 */
package com.quatetra.sdk.component;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

/**
 * Emphasis: italic.
 */
public class EmptyComponent extends StyleSpan {

    public EmptyComponent() {
        super(Typeface.ITALIC);
    }
}
