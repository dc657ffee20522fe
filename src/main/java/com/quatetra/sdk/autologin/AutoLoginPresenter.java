/*
 * Holds the auto-login view it was built with; the reference is final.
 */
package com.quatetra.sdk.autologin;

public class AutoLoginPresenter {
    public final AutoLoginMarker view;

    public AutoLoginPresenter(AutoLoginMarker view) {
        this.view = view;
    }
}
