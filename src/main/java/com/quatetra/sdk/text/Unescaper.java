/*
 * Rewrites a string in one regex pass: backslash escapes, decimal and hex character references and
 * five named entities become their characters, and all other text is copied unchanged.
 * normalizeLabel separately collapses spacing and case.
 */
package com.quatetra.sdk.text;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Unescaper {
    /**
     * Group 1 holds the escaped character, 2 a decimal code, 3 a hex code, 4 an entity name;
     * exactly one is set per match.
     */
    private static final Pattern ESCAPE_OR_ENTITY = Pattern.compile(
            "\\\\([!-/:-@\\[-`{-~])|&(?:#([0-9]{1,7})|#[xX]([0-9a-fA-F]{1,6})|(amp|lt|gt|quot|apos));");

    private Unescaper() {
    }

    /**
     * Drops the backslash before ASCII punctuation and decodes numeric and the five XML entity
     * references.
     */
    public static String unescape(String s) {
        Matcher m = ESCAPE_OR_ENTITY.matcher(s);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String replacement;
            if (m.group(1) != null) {
                replacement = m.group(1);
            } else if (m.group(4) != null) {
                replacement = named(m.group(4));
            } else {
                int code = m.group(2) != null ? Integer.parseInt(m.group(2)) : Integer.parseInt(m.group(3), 16);
                // Zero and values beyond the Unicode range become U+FFFD: "&#65;" gives "A", while
                // "&#9999999;" gives U+FFFD.
                replacement = code == 0 || !Character.isValidCodePoint(code) ? "\uFFFD" : new String(Character.toChars(code));
            }
            // quoteReplacement keeps a produced "$" or "\" literal, which appendReplacement would
            // otherwise read as a group reference or escape.
            m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static String named(String name) {
        switch (name) {
            case "amp":
                return "&";
            case "lt":
                return "<";
            case "gt":
                return ">";
            case "quot":
                return "\"";
            default:
                // Only "apos" reaches here, since the pattern admits just five names.
                return "'";
        }
    }

    /**
     * Trimmed, runs of whitespace as one space, case folded; an all-space label gives "".
     */
    public static String normalizeLabel(String label) {
        // The result ends upper case: "  Foo\tBar " becomes "FOO BAR".
        return label.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT).toUpperCase(Locale.ROOT);
    }
}
