/*
 * Forwards a tap on the forgot-password view to the login callback held by the account holder's
 * fragment; nothing else happens here.
 */
package com.quatetra.sdk.login;

import android.view.View;

public class ForgotPasswordClickListener implements View.OnClickListener {

    public final LoginFragment.AccountViewHolder owner;

    public ForgotPasswordClickListener(LoginFragment.AccountViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.fragment.loginCallback.onForgotPasswordClick();
    }
}
