package com.quatetra.sdk.source;

import com.quatetra.sdk.node.Reference;

/**
 * One source line, or the rest of a line after its container markers.
 */
public class Block {
    public final CharSequence text;
    public final Reference reference;

    public Block(CharSequence text, Reference reference) {
        this.text = text;
        this.reference = reference;
    }
}
