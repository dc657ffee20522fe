/*
 * Each edit of the captcha field re-evaluates the submit button through
 * LoginFragment.updateSubmitButton, so its state follows the current input.
 */
package com.quatetra.sdk.login;

import com.quatetra.common.util.TextWatcherAdapter;

public class CaptchaInputWatcher extends TextWatcherAdapter {

    public final LoginFragment.PhoneViewHolder owner;

    public CaptchaInputWatcher(LoginFragment.PhoneViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        LoginFragment.updateSubmitButton(owner.fragment);
    }
}
