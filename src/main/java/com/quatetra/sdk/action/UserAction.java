package com.quatetra.sdk.action;

/**
 * Named only by the TextCallbacks signatures.
 */
public class UserAction {
    public static class Event {
    }
}
