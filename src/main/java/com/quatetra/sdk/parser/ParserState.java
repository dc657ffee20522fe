package com.quatetra.sdk.parser;

/**
 * The parser's state on the current line; the one implementation is BlockParserState.
 */
public interface ParserState {
}
