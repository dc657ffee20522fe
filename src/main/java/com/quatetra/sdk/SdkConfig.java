/*
 * Plain settings bean with no validation; only the Bugly flag starts true, the rest start at Java
 * defaults (null strings, null versionCode, false, 0).
 */
package com.quatetra.sdk;

/**
 * SDK 配置，来自 assets/qy2_config.json。
 */
public class SdkConfig {
    private String appId;
    private String appKey;
    private String serverKey;
    /**
     * Boxed so that null means the version code was never set; setVersionCode takes an int, so
     * once set it cannot return to null.
     */
    private Integer versionCode;
    private boolean useWindowManagerFloatingView;
    // Bugly runs unless qy2_config.json sets disable_bugly.
    private boolean qiyuSdkBuglyEnabled = true;
    private boolean delayRequestPermissions;
    // 0: no policy pages before channel init; 1 and 2: the permission flow runs first
    private int policyMode;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getServerKey() {
        return serverKey;
    }

    public void setServerKey(String serverKey) {
        this.serverKey = serverKey;
    }

    /**
     * Returns null until setVersionCode has run; unboxing it before then throws
     * NullPointerException.
     */
    public Integer getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public boolean isUseWindowManagerFloatingView() {
        return useWindowManagerFloatingView;
    }

    public void setUseWindowManagerFloatingView(boolean useWindowManagerFloatingView) {
        this.useWindowManagerFloatingView = useWindowManagerFloatingView;
    }

    public boolean isQiyuSdkBuglyEnabled() {
        return qiyuSdkBuglyEnabled;
    }

    public void setQiyuSdkBuglyEnabled(boolean qiyuSdkBuglyEnabled) {
        this.qiyuSdkBuglyEnabled = qiyuSdkBuglyEnabled;
    }

    public boolean isDelayRequestPermissions() {
        return delayRequestPermissions;
    }

    public void setDelayRequestPermissions(boolean delayRequestPermissions) {
        this.delayRequestPermissions = delayRequestPermissions;
    }

    public int getPolicyMode() {
        return policyMode;
    }

    /**
     * Stored as given, with no range check against the 0, 1 and 2 the field comment lists.
     */
    public void setPolicyMode(int policyMode) {
        this.policyMode = policyMode;
    }
}
