/*
 * Checks one character of a char sequence for a space or tab, treating positions past the end as
 * not whitespace.
 */
package com.quatetra.sdk.text;

public final class Whitespace {

    private Whitespace() {
    }

    /**
     * False past the end of s.
     */
    public static boolean isSpaceOrTab(CharSequence s, int index) {
        if (index >= s.length()) {
            return false;
        }
        char c = s.charAt(index);
        return c == ' ' || c == '\t';
    }
}
