package com.belvazo.msdk.utils;

/**
 * Stand-in for the outside login/billing SDK's ZipString (com.belvazo.msdk is not served). The SDK's method
 * decodes a hidden key; this stand-in decodes nothing and returns its input unchanged.
 */
public class ZipString {

    public static String zipString2Json(String str) {
        return str;
    }
}
