/*
 * An interface with no members, implemented by AutoLoginFragment.
 */
package com.quatetra.sdk.autologin;

public interface AutoLoginMarker {
}
