/*
 * Forwards a click on the register link to the host's onRegisterClick through the fragment's
 * callback and does nothing else itself.
 */
package com.quatetra.sdk.login;

import android.view.View;

public class AccountRegisterListener implements View.OnClickListener {
    public final LoginFragment.AccountViewHolder accountHolder;
    
    public AccountRegisterListener(LoginFragment.AccountViewHolder accountHolder) {
        this.accountHolder = accountHolder;
    }
    
    @Override
    public void onClick(View v) {
        accountHolder.fragment.loginCallback.onRegisterClick();
    }
}
