package com.quatetra.sdk.source;

import com.quatetra.sdk.node.SourceSpan;

/**
 * One source line, or the rest of a line after its container markers.
 */
public class Block {
    public final CharSequence text;
    public final SourceSpan sourceSpan;

    public Block(CharSequence text, SourceSpan sourceSpan) {
        this.text = text;
        this.sourceSpan = sourceSpan;
    }
}
