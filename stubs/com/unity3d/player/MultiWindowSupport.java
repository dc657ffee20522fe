package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's multi-window helper (the engine is not served): windows are not resizable;
 * the multi-window state saved on pause is compared with the activity's on resume.
 */
public class MultiWindowSupport {
    private static boolean sMultiWindowMode;

    public static boolean getAllowResizableWindow(Activity activity) {
        return false;
    }

    public static boolean isMultiWindowModeChangedToTrue(Activity activity) {
        return !sMultiWindowMode && activity.isInMultiWindowMode();
    }

    public static void saveMultiWindowMode(Activity activity) {
        sMultiWindowMode = activity.isInMultiWindowMode();
    }
}
