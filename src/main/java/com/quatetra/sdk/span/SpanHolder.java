package com.quatetra.sdk.span;

/**
 * Named only by the TextCallbacks signatures.
 */
public class SpanHolder {
    public static class Span {
    }
}
