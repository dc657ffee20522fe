package com.quatetra.sdk.source;

/**
 * Receives the content of a finished block; see BlockRenderer for the paragraph form.
 */
public interface Renderer {
}
