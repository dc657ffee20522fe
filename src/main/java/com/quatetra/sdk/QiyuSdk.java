package com.quatetra.sdk;

import android.app.Activity;

import com.android.volley.Request;
import com.quatetra.common.QiyuOrder;
import com.quatetra.common.QiyuRole;
import com.quatetra.common.internal.ActivityLifecycle;
import com.quatetra.common.network.MyVolley;
import com.quatetra.sdk.impl.SdkImpl;
import com.quatetra.sdk.impl.SplashFinisher;
import com.quatetra.sdk.internal.data.InitInfo;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.request.ParamsUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * SDK 入口：游戏先调用 init，之后的登录、支付、角色上报都交给当前选中的渠道；
 * 游戏 Activity 的生命周期事件转给 {@link #getLifecycle()}。
 */
public final class QiyuSdk {

    /**
     * Reads the config and picks the channel, installs the crash log, shows the splash and fetches
     * the init info. The channel's init (policy, permissions, version check) starts once both the
     * splash and the init info are done, and its outcome reaches callback.onInitResult.
     */
    public static void init(Activity activity, SdkCallback callback) {
        SdkImpl sdk = SdkImpl.getInstance();
        sdk.callback = callback;
        sdk.activityRef = new WeakReference<>(activity);
        sdk.initSdkConfig(activity);
        new CrashHandler(activity.getApplicationContext());
        sdk.showSplash(activity, new SplashFinisher(sdk, activity));

        HashMap<String, String> params = new HashMap<>();
        ParamsUtils.addSignature(params);
        MyVolley.newGsonRequest(Result.class, InitInfo.class)
                .method(Request.Method.POST)
                .url("https://sdk-game-android.example/v1/game/game/sdkInit")
                .params(params)
                .setListener(sdk.new InitListener(activity))
                .request();
    }

    public static void login(Activity activity) {
        SdkImpl.getInstance().selectChannel().login(activity);
    }

    public static void logout() {
        SdkImpl.getInstance().selectChannel().logout();
    }

    public static void pay(Activity activity, QiyuOrder order) {
        SdkImpl.getInstance().selectChannel().pay(activity, order);
    }

    public static void uploadRole(Activity activity, QiyuRole role) {
        SdkImpl.getInstance().selectChannel().uploadRole(activity, role);
    }

    public static ActivityLifecycle getLifecycle() {
        return SdkImpl.getInstance();
    }
}
