package com.quatetra.sdk.parser;

import com.quatetra.sdk.markdown.BlockStart;

public abstract class BlockParserFactory {

    /**
     * The parsers a block starts with at this line, or null when none starts here.
     */
    public abstract BlockStart tryStart(ParserState state, MatchedBlockParser matchedBlockParser);
}
