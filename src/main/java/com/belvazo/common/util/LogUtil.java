/*
 * Sends SDK messages to Android's log at info or error level, always under one fixed tag.
 */
package com.belvazo.common.util;

import android.util.Log;

/**
 * SDK日志
 */
public class LogUtil {
    private static final String TAG = "sqsdk";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
