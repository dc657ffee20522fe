/*
 * Declares an empty interface that RegisterFragment implements.
 */
package com.quatetra.sdk.register;

public interface RegisterMarker {
}
