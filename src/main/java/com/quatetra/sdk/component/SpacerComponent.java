/*
 * A StyleSpan fixed to bold, with no settings of its own.
 */
package com.quatetra.sdk.component;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

/**
 * Strong emphasis: bold.
 */
public class SpacerComponent extends StyleSpan {

    public SpacerComponent() {
        super(Typeface.BOLD);
    }
}
