/*
 * Handles the result of the phone-binding screen for a login flow. Success and cancel both go on
 * to the flow's age check and login, so skipping binding does not stop the login.
 */
package com.quatetra.sdk.account;

import com.quatetra.sdk.bindphone.BindPhoneFragment;

public class DialogCloseCallback implements BindPhoneFragment.Callback {
    public final FlowController.LoginFlow owner;

    public DialogCloseCallback(FlowController.LoginFlow owner) {
        this.owner = owner;
    }

    @Override
    public void onBindSuccess() {
        owner.checkAgeAndLogin();
    }

    @Override
    public void onCancel() {
        owner.checkAgeAndLogin();
    }
}
