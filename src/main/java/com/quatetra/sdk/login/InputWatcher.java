package com.quatetra.sdk.login;

import com.quatetra.common.util.TextWatcherAdapter;

public class InputWatcher extends TextWatcherAdapter {

    public final LoginFragment.PhoneViewHolder owner;

    public InputWatcher(LoginFragment.PhoneViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        LoginFragment.updateSubmitButton(owner.fragment);
    }
}
