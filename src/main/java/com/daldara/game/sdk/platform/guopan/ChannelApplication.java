/*
 * Application subclass whose startup runs the base setup, passes itself to
 * DaldaRaApplicationUtils.onCreate, then writes one info log line.
 */
package com.daldara.game.sdk.platform.guopan;

import android.app.Application;
import android.util.Log;

import com.daldara.game.sdk.util.DaldaRaApplicationUtils;

public class ChannelApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        DaldaRaApplicationUtils.onCreate(this);
        Log.i(GuoPanSdkImpl.TAG, "hjy2guopan游戏的application");

    }
}
