/*
 * Click span over the user agreement segment of the phone policy text; a tap calls
 * onUserAgreementClick on the fragment's callback.
 */
package com.quatetra.sdk.login;

import android.view.View;

public class AgreementSpan extends ClickSpanBase {
    public final LoginFragment.PhoneViewHolder phoneHolder;
    public AgreementSpan(LoginFragment.PhoneViewHolder params) {
        super(params);
        this.phoneHolder = params;
    }
    @Override
    public void onClick(View widget) {
        phoneHolder.fragment.loginCallback.onUserAgreementClick();
    }
    
}
