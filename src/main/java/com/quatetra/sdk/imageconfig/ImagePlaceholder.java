/*
 * A class with no fields or methods of its own.
 */
package com.quatetra.sdk.imageconfig;

public class ImagePlaceholder {
}
