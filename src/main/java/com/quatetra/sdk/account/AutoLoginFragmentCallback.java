/*
 * Routes the auto-login screen's result back into its login flow: a cancel returns to the home
 * fragment, while a success records the user and profile and continues.
 */
package com.quatetra.sdk.account;

import com.quatetra.sdk.autologin.AutoLoginFragment;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.self.data.UserInfo;

public class AutoLoginFragmentCallback implements AutoLoginFragment.AutoLoginCallback {
    public final FlowController.LoginFlow owner;

    public AutoLoginFragmentCallback(FlowController.LoginFlow owner) {
        this.owner = owner;
    }

    @Override
    public void onAutoLoginCancelled() {
        FlowController.LoginFlow.showHomeFragment(owner);
    }

    @Override
    public void onAutoLoginSuccess(User user, UserInfo userInfo) {
        // The user and profile are stored before the listener is told, so the flow's state is
        // already set when onLoggedIn and the phone-binding check run.
        owner.user = user;
        owner.flowController.userInfoHolder.userInfo = userInfo;
        ((SelfChannel.LoginCallback) owner.flowController.sdkListener).onLoggedIn(user);
        FlowController.LoginFlow.checkPhoneBinding(owner, false);
    }
}
