package com.quatetra.sdk.text;

/**
 * Named only by the TextCallbacks signatures.
 */
public class TextEvent {
    public static class Type {
    }
}
