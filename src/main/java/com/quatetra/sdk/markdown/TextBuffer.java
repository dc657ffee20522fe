/*
 * Pairs a mutable text builder with an integer offset, both open to change by any caller.
 */
package com.quatetra.sdk.markdown;

public class TextBuffer {
    public final StringBuilder text   = new StringBuilder();
    public int                 offset = 0;
}
