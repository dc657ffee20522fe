package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Bugly's crash reporter (com.tencent.bugly:crashreport). The real library contacts
 * its own report servers as soon as it starts, which no run here may reach, so this one only logs
 * the settings it is started with.
 */
public class CrashReport {

    public static class UserStrategy {
        private String mAppChannel;
        private String mAppVersion;

        public UserStrategy(Context context) {
        }

        public UserStrategy setAppChannel(String appChannel) {
            mAppChannel = appChannel;
            return this;
        }

        public UserStrategy setAppVersion(String appVersion) {
            mAppVersion = appVersion;
            return this;
        }
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        Log.i("CrashReport", "initCrashReport appId=" + appId + ", channel=" + strategy.mAppChannel
                + ", version=" + strategy.mAppVersion + ", debug=" + isDebug);
    }
}
