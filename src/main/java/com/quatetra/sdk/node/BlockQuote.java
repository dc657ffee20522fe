package com.quatetra.sdk.node;

/**
 * Container for the lines of a '>' quote.
 */
public class BlockQuote extends Node {
}
