package com.quatetra.sdk.bindphone;

/**
 * Marker interface with no methods; BindPhoneFragment implements it.
 */
public interface BindPhoneView {
}
