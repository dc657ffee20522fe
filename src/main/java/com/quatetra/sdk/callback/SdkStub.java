/*
 * Declares an empty class with no fields or methods.
 */
package com.quatetra.sdk.callback;

public class SdkStub {
}
