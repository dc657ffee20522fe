package com.quatetra.sdk.node;

/**
 * Where a piece of source stands: line number, column of its first character and length.
 */
public class SourceSpan {
    public final int line;
    public final int column;
    public final int length;

    public SourceSpan(int line, int column, int length) {
        this.line = line;
        this.column = column;
        this.length = length;
    }
}
