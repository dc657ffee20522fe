/*
 * Re-runs the submit check whenever the policy box changes, because phone mode needs the box
 * checked, with non-empty phone and captcha, for full opacity.
 */
package com.quatetra.sdk.login;

import android.widget.CompoundButton;

public class PolicyCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final LoginFragment.PhoneViewHolder phoneHolder;
    public PolicyCheckListener(LoginFragment.PhoneViewHolder phoneHolder) {
        this.phoneHolder = phoneHolder;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        LoginFragment.updateSubmitButton(phoneHolder.fragment);
    }
}
