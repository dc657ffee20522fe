package com.apm.insight.log;

import android.content.Context;

/**
 * Stand-in for the APM SDK's log recorder (the vendor's SDK is not served): init keeps the size it was given.
 */
public class VLog {
    public static int maxSize;

    public static void init(Context context, int maxSize) {
        VLog.maxSize = maxSize;
    }
}
