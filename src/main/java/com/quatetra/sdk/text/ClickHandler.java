package com.quatetra.sdk.text;

/**
 * Named only by the TextCallbacks signatures.
 */
public class ClickHandler {
    public static class Event {
    }
}
