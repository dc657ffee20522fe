package com.quatetra.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/**
 * 初始化接口返回的信息。
 */
public class InitInfo {

    // true: a loaded channel plug-in handles login instead of the SDK's own accounts
    @SerializedName("channel_login_mode")
    private boolean channelLoginMode;
    // period of the session and red-dot checks, in ms
    @SerializedName("wait_millis")
    private long waitMillis;
    // null when there is no version to update to
    @SerializedName("version_info")
    private VersionInfo versionInfo;

    public boolean isChannelLoginMode() {
        return channelLoginMode;
    }

    public long getWaitMillis() {
        return waitMillis;
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }
}
