/*
 * Declares an empty class with no members of its own.
 */
package com.quatetra.sdk.imageconfig;

public class ImageTags {
}
