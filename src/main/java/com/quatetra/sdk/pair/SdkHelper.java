package com.quatetra.sdk.pair;

import com.quatetra.sdk.scanner.LineScanner;

public final class SdkHelper {

    private SdkHelper() {
    }

    // ---- markdown link scanning (link reference definitions) ----

    /**
     * Reads a link label after its '[' up to, not over, the closing ']' or to the end of the
     * lines. False on an unescaped '['.
     */
    public static boolean scanLabel(LineScanner scanner) {
        while (scanner.hasMore()) {
            char c = scanner.peek();
            if (c == ']') {
                return true;
            } else if (c == '[') {
                return false;
            }
            skipChar(scanner);
        }
        return true;
    }

    /**
     * Reads a link destination: "<...>" through the closing '>', or a run without spaces or
     * control characters whose parentheses balance (at most 32 deep).
     */
    public static boolean scanDestination(LineScanner scanner) {
        if (!scanner.hasMore()) {
            return false;
        }
        if (scanner.matchChar('<')) {
            while (scanner.hasMore()) {
                char c = scanner.peek();
                if (c == '>') {
                    scanner.advance();
                    return true;
                } else if (c == '<' || c == '\n') {
                    return false;
                }
                skipChar(scanner);
            }
            return false;
        }
        int parens = 0;
        boolean empty = true;
        while (scanner.hasMore()) {
            char c = scanner.peek();
            if (c == ' ' || Character.isISOControl(c)) {
                break;
            } else if (c == '(' && ++parens > 32) {
                return false;
            } else if (c == ')' && parens-- == 0) {
                return !empty;
            }
            skipChar(scanner);
            empty = false;
        }
        return !empty && parens == 0;
    }

    /**
     * Reads a title after its opening delimiter up to, not over, an unescaped endDelimiter or to
     * the end of the lines. With ')' an unescaped '(' gives false.
     */
    public static boolean scanTitle(LineScanner scanner, char endDelimiter) {
        while (scanner.hasMore()) {
            char c = scanner.peek();
            if (c == endDelimiter) {
                return true;
            } else if (endDelimiter == ')' && c == '(') {
                return false;
            }
            skipChar(scanner);
        }
        return true;
    }

    /**
     * Moves over one character, or over a backslash and the ASCII punctuation it escapes.
     */
    private static void skipChar(LineScanner scanner) {
        boolean backslash = scanner.peek() == '\\';
        scanner.advance();
        if (backslash && scanner.hasMore() && isAsciiPunctuation(scanner.peek())) {
            scanner.advance();
        }
    }

    private static boolean isAsciiPunctuation(char c) {
        return (c >= '!' && c <= '/') || (c >= ':' && c <= '@') || (c >= '[' && c <= '`') || (c >= '{' && c <= '~');
    }

    // ---- end of markdown link scanning ----
}
