package com.quatetra.sdk.text;

/**
 * Named only by the TextCallbacks signatures.
 */
public class TextItem {
    public static class Result {
    }
}
