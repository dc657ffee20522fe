package com.quatetra.common.util;

import android.content.Context;

public final class ApplicationUtils {

    private ApplicationUtils() {
    }

    /**
     * @return the application's label as the launcher shows it
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
