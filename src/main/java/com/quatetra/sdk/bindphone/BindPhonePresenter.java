/*
 * Keeps a final reference to the bind-phone view and nothing else.
 */
package com.quatetra.sdk.bindphone;

public class BindPhonePresenter {
    public final BindPhoneView view;

    public BindPhonePresenter(BindPhoneView view) {
        this.view = view;
    }
}
