package com.quatetra.sdk.impl;

import android.app.Activity;

import com.quatetra.sdk.account.FlowController;

/**
 * When the policy and permission flow (FlowController.startPermissionFlow) finishes, it initialises
 * the channel from owner.selectChannel() with the stored activity and owner's channelCallback.
 */
public class PolicyFlowListener implements FlowController.BaseFlow.FinishListener {
    public final Activity activity;
    public final SdkImpl owner;

    public PolicyFlowListener(SdkImpl owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        owner.selectChannel().init(activity, owner.channelCallback);
    }
}
