/*
 * Re-runs the submit check on every password edit, since a non-empty password is one of the two
 * conditions for the account mode's full-opacity submit button.
 */
package com.quatetra.sdk.login;

import com.quatetra.common.util.TextWatcherAdapter;

public class PasswordInputWatcher extends TextWatcherAdapter {
    public final LoginFragment.AccountViewHolder accountHolder;
    public PasswordInputWatcher(LoginFragment.AccountViewHolder accountHolder) {
        this.accountHolder = accountHolder;
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        LoginFragment.updateSubmitButton(accountHolder.fragment);
    }
    
}
