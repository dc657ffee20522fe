// Stand-in for the aggregator SDK's application set-up (outside SDK, not served). It keeps the application
// that called it, so that a run can see the set-up happened.
package com.daldara.game.sdk.util;

import android.app.Application;

public class DaldaRaApplicationUtils {
    private static Application sApplication;

    public static void onCreate(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }
}
