/*
 * Keeps the account field's clear box and the submit button in step with typing. Every text change
 * shows or hides the box and then re-runs the fragment's submit check.
 */
package com.quatetra.sdk.login;

import android.view.View;
import android.widget.CheckBox;

import com.quatetra.common.util.TextWatcherAdapter;

public class AccountInputWatcher extends TextWatcherAdapter {
    public final LoginFragment.AccountViewHolder accountHolder;
    public final CheckBox clearCheckBox;
    
    public AccountInputWatcher(LoginFragment.AccountViewHolder accountHolder, CheckBox accountClearBox) {
        this.accountHolder = accountHolder;
        this.clearCheckBox = accountClearBox;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // GONE rather than INVISIBLE, so an empty field also frees the box's space; any non-empty
        // text, even one space, shows it.
        clearCheckBox.setVisibility((s.length() == 0) ? View.GONE : View.VISIBLE);
        LoginFragment.updateSubmitButton(accountHolder.fragment);
    }
    
}
