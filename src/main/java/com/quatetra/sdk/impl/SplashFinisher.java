/*
 * Splash-finish listener that passes its SdkImpl and Activity to continueInit, which proceeds only
 * once the init reply has also arrived.
 */
package com.quatetra.sdk.impl;

import android.app.Activity;

import com.quatetra.common.internal.Channel;

/**
 * @Explain 闪屏结束监听器
 */
public class SplashFinisher implements Channel.OnSplashFinishListener {

    public final SdkImpl sdk;
    public final Activity activity;

    public SplashFinisher(SdkImpl sdk, Activity activity) {
        this.sdk = sdk;
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        SdkImpl.continueInit(sdk, activity);
    }
}
