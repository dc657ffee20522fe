// Stand-in for the aggregator SDK's application set-up (outside SDK, not served). It sets nothing up.
package com.daldara.game.sdk.util;

import android.app.Application;

public class DaldaRaApplicationUtils {
    public static void onCreate(Application application) {
    }
}
