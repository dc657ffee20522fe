package com.quatetra.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * @return true when every permission is granted; below API 23 permissions are granted at
     * install time, so always true there
     */
    public static boolean isGranted(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
