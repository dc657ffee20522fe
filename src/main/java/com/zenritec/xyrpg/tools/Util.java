package com.zenritec.xyrpg.tools;

import android.util.Log;

import com.quatetra.common.util.EncodeUtils;

public class Util {
    private static final String TAG = "Unity";

    public static void logI(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * MD5 of the UTF-8 string as 32 lowercase hex characters.
     */
    public static String toMD5(String str) {
        return EncodeUtils.md5(str);
    }
}
