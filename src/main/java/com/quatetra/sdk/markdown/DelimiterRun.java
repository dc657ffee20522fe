package com.quatetra.sdk.markdown;

/**
 * A run of emphasis delimiters; only the Scorer signatures name it.
 */
public class DelimiterRun {
}
