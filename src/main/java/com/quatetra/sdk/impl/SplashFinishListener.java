package com.quatetra.sdk.impl;

import android.app.Activity;

import com.quatetra.sdk.account.FlowController;

/**
 * When the splash flow finishes, it initialises the channel from owner.selectChannel() with the
 * stored activity and owner's channelCallback.
 */
public class SplashFinishListener implements FlowController.BaseFlow.FinishListener {
    public final Activity activity;
    public final SdkImpl owner;

    public SplashFinishListener(SdkImpl owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void OnFinish() {
        owner.selectChannel().init(activity, owner.channelCallback);
    }
}
