/*
 * Empty type implemented by PolicyPresenter; the fragment casts back to it to call loadPolicy.
 */
package com.quatetra.sdk.policy;

public interface PolicyLoader {

}
