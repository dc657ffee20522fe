/*
 * Login passes a boxed Long user id and a token; payment passes a PayResult object.
 */
package com.quatetra.sdk;

/**
 * 游戏实现的回调，接收 SDK 的初始化、登录、登出、支付和退出结果。
 */
public interface SdkCallback {

    void onInitResult(boolean success);

    void onLogin(Long userMiniId, String token);

    void onLogout();

    void onPayResult(PayResult payResult);

    void onExit();
}
