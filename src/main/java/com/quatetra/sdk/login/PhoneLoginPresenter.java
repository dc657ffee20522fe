/*
 * Holds the view that phone-login responses report errors and results to.
 */
package com.quatetra.sdk.login;

public class PhoneLoginPresenter {
    public final LoginListener view;

    public PhoneLoginPresenter(LoginListener view) {
        this.view = view;
    }
}
