package com.quatetra.sdk.parser;

/**
 * The deepest open parser that matched the current line.
 */
public interface MatchedBlockParser {
}
