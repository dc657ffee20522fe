package com.quatetra.sdk.retrievepassword;

/**
 * Marker interface with no methods; RetrievePasswordFragment implements it.
 */
public interface RetrievePasswordView {
}
