package com.quatetra.sdk.scanner;

/**
 * A place in a LineScanner's lines: line number and index in that line.
 */
public class Position {
    public final int line;
    public final int index;

    public Position(int line, int index) {
        this.line = line;
        this.index = index;
    }
}
