package com.quatetra.common.internal;

/**
 * 渠道把初始化、登录、支付和退出的结果报告给 SDK。
 */
public interface ChannelCallback {

    void initSuccess();

    void initFailed();

    /**
     * @param object the SDK's own channel passes a User; a plug-in channel passes its open id String.
     */
    void loginSuccess(Object object);

    void logout();

    void paySuccess();

    void payCancel();

    void payFailed(String msg);

    void exit();
}
