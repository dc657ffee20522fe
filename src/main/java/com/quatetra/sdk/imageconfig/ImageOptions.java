/*
 * Declares shared typed keys for image settings, each tied by its generic type to the kind of
 * value stored under it.
 */
package com.quatetra.sdk.imageconfig;

import com.quatetra.sdk.text.TypedKey;

public abstract class ImageOptions {
    public static final TypedKey<String> destination = new TypedKey<>("image-destination");
    public static final TypedKey<Boolean> replacementTextIsLink = new TypedKey<>("image-replacement-text-is-link");
    public static final TypedKey<Object> imageSize = new TypedKey<>("image-size");
}
