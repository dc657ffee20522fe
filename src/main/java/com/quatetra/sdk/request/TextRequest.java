package com.quatetra.sdk.request;

/**
 * Named only by the TextCallbacks signatures.
 */
public class TextRequest {
}
