/*
 * Privacy-policy link: its drawing comes from ClickSpanBase, and a click goes to the fragment's
 * login callback through the phone holder.
 */
package com.quatetra.sdk.login;

import android.view.View;

public class PrivacyPolicySpan extends ClickSpanBase {

    public final LoginFragment.PhoneViewHolder owner;

    public PrivacyPolicySpan(LoginFragment.PhoneViewHolder owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.fragment.loginCallback.onPrivacyPolicyClick();
    }
}
