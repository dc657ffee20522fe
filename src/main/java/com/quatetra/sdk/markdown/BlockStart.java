package com.quatetra.sdk.markdown;

import com.quatetra.sdk.parser.BlockParser;

/**
 * The parsers that start at the current line and where their content begins: newIndex (an index
 * into the line) or newColumn; -1 when unset.
 */
public class BlockStart {
    public final BlockParser[] parsers;
    public int newIndex = -1;
    public int newColumn = -1;

    public BlockStart(BlockParser... parsers) {
        this.parsers = parsers;
    }
}
