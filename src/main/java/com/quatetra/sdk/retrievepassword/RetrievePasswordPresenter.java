/*
 * Holds the view so the request listeners can reach it; the listeners cast it to
 * RetrievePasswordFragment.
 */
package com.quatetra.sdk.retrievepassword;

public class RetrievePasswordPresenter {
    public final RetrievePasswordView view;

    public RetrievePasswordPresenter(RetrievePasswordView view) {
        this.view = view;
    }
}
