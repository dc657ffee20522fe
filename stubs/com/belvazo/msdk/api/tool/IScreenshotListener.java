package com.belvazo.msdk.api.tool;

import android.graphics.Bitmap;

/**
 * Stand-in for the outside login/billing SDK's screenshot callback (com.belvazo.msdk is not served); the SDK calls
 * it off the main thread.
 */
public interface IScreenshotListener {
    Bitmap createScreenshot();
}
