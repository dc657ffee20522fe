package com.quatetra.sdk.login;

import android.view.View;

public class NavigateClickListener implements View.OnClickListener {

    public final LoginFragment.AccountViewHolder owner;

    public NavigateClickListener(LoginFragment.AccountViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.fragment.loginCallback.onForgotPasswordClick();
    }
}
