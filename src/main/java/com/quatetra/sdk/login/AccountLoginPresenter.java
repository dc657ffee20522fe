/*
 * Holds the view that account-login responses report errors and results to.
 */
package com.quatetra.sdk.login;

public class AccountLoginPresenter {
    public final LoginListener view;

    public AccountLoginPresenter(LoginListener view) {
        this.view = view;
    }
}
