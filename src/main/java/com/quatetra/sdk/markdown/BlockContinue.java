package com.quatetra.sdk.markdown;

/**
 * Where an open block's content goes on in the current line: a column (atColumn, as the quote
 * parser counts it) or an index into the line (atIndex). -1 marks the unused one.
 */
public class BlockContinue {
    public int newIndex = -1;
    public int newColumn = -1;

    public static BlockContinue atColumn(int newColumn) {
        BlockContinue blockContinue = new BlockContinue();
        blockContinue.newColumn = newColumn;
        return blockContinue;
    }

    public static BlockContinue atIndex(int newIndex) {
        BlockContinue blockContinue = new BlockContinue();
        blockContinue.newIndex = newIndex;
        return blockContinue;
    }
}
