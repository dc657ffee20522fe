package com.quatetra.common.internal;

import android.app.Activity;
import android.content.Intent;

import com.quatetra.common.QiyuOrder;
import com.quatetra.common.QiyuRole;

import java.lang.ref.WeakReference;

/**
 * 渠道基类。子类覆写时先调用 super，这样 {@link #getActivity()} 总是最近一次交给渠道的 Activity。
 * Subclasses are created through their public no-arg constructor when loaded by name.
 */
public abstract class Channel implements ActivityLifecycle {

    public interface OnSplashFinishListener {
        void onFinish();
    }

    /**
     * The SDK's own app credentials. Every channel is handed the same values, so they are kept once
     * per process, where request signing reads them.
     */
    private static String sQy2AppId;
    private static String sQy2AppKey;

    /**
     * Held weakly so a channel does not keep a finished activity alive.
     */
    private WeakReference<Activity> mActivityRef;

    protected Long mQy2UserMiniId;
    protected String mQy2Token;

    public abstract String getSymbol();

    /**
     * @return the name of a layout to show as the splash, or null for none
     */
    public String getSplashLayout() {
        return null;
    }

    /**
     * @return the name of a drawable to show as the splash, or null for none
     */
    public String getSplashDrawable() {
        return null;
    }

    /**
     * @return an activity to start as the splash, or null for none; that activity must call
     * {@code listener} when it finishes
     */
    public Class<?> getSplashActivity(OnSplashFinishListener listener) {
        return null;
    }

    public void setQy2Params(String appId, String appKey, String serverKey) {
        sQy2AppId = appId;
        sQy2AppKey = appKey;
    }

    public static String getQy2AppId() {
        return sQy2AppId;
    }

    public static String getQy2AppKey() {
        return sQy2AppKey;
    }

    public void setQy2UserInfo(Long userMiniId, String token) {
        mQy2UserMiniId = userMiniId;
        mQy2Token = token;
    }

    /**
     * @return the activity last handed to this channel, or null when there is none or it is gone
     */
    public Activity getActivity() {
        return mActivityRef == null ? null : mActivityRef.get();
    }

    private void setActivity(Activity activity) {
        mActivityRef = new WeakReference<>(activity);
    }

    public void init(Activity activity, ChannelCallback callback) {
        setActivity(activity);
    }

    public void login(Activity activity) {
        setActivity(activity);
    }

    public void logout() {
    }

    public void pay(Activity activity, QiyuOrder order) {
        setActivity(activity);
    }

    public void uploadRole(Activity activity, QiyuRole role) {
        setActivity(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed(Activity activity) {
    }

    @Override
    public void onCreate(Activity activity) {
        setActivity(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        if (getActivity() == activity) {
            mActivityRef = null;
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
        setActivity(activity);
    }

    @Override
    public void onStart(Activity activity) {
        setActivity(activity);
    }

    @Override
    public void onStop(Activity activity) {
    }
}
