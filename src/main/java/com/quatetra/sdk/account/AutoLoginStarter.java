/*
 * Once the policy is agreed, starts auto-login if a saved username and token both exist, and
 * otherwise shows the home fragment. It registers the auto-login callback in the flow controller's
 * listener map, then shows an auto-login fragment that carries the credentials as arguments.
 */
package com.quatetra.sdk.account;

import android.os.Bundle;

import com.quatetra.sdk.autologin.AutoLoginFragment;
import com.quatetra.sdk.policy.PolicyFragment.AgreeListener;
import com.quatetra.sdk.self.data.QiyuPrefs;

public class AutoLoginStarter implements AgreeListener {
    public final FlowController.LoginFlow owner;

    public AutoLoginStarter(FlowController.LoginFlow owner) {
        this.owner = owner;
    }

    @Override
    public void onAgreed() {
        String username = QiyuPrefs.getLoggedInUsername(owner.flowController.getActivity());
        String token = QiyuPrefs.getLoggedInToken(owner.flowController.getActivity());
        // Null and empty both count as missing, and either one missing skips auto-login.
        if (username == null || username.isEmpty() || token == null || token.isEmpty()) {
            FlowController.LoginFlow.showHomeFragment(owner);
            return;
        }
        AutoLoginFragment.AutoLoginCallback callback = new AutoLoginFragmentCallback(owner);
        // The fragment looks its callback up in a listener map by this class key when its view is
        // created, so the entry is put first.
        owner.flowController.listeners.put(AutoLoginFragment.AutoLoginCallback.class, callback);
        AutoLoginFragment fragment = new AutoLoginFragment();
        Bundle args = new Bundle();
        args.putString("username", username);
        args.putString("token", token);
        fragment.setArguments(args);
        FlowController.showFragment(owner.flowController, fragment);
    }
}
