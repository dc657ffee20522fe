/*
 * Reload listener for a FlowController: when the reload view fires, it hands its owner to
 * FlowController.popFragment.
 */
package com.quatetra.sdk.account;

import com.quatetra.sdk.reload.ReloadView;

public class ReloadCallback implements ReloadView.OnReloadListener {

    public final FlowController owner;

    public ReloadCallback(FlowController owner) {
        this.owner = owner;
    }

    @Override
    public void onReload() {
        FlowController.popFragment(owner);
    }

}
