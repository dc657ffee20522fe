package com.belvazo.msdk.api;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for the outside login/billing SDK's MultiSDKUtils (com.belvazo.msdk is not served). The SDK answers
 * from its own configuration; here that configuration is the fields below, which a run may set. The device id is
 * the device's ANDROID_ID.
 */
public class MultiSDKUtils {
    public static String gid = "1001";
    public static String pid = "1";
    public static String refer = "";
    public static String codeOfLogin = "";
    /** the stored (encoded) signing key */
    public static String key = "";

    public static String getGID(Context context) {
        return gid;
    }

    public static String getPID(Context context) {
        return pid;
    }

    public static String getRefer(Context context) {
        return refer;
    }

    public static String getDevID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getCodeOfLogin(Context context) {
        return codeOfLogin;
    }

    public static String getKey(Context context) {
        return key;
    }
}
