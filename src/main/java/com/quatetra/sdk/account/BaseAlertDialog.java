/*
 * Base for alert dialogs whose content layout is found by name. Subclasses give that name and may
 * change the two public fields before onCreate runs. onCreate makes the window transparent,
 * fullscreen and dimmed, then sets the content.
 */
package com.quatetra.sdk.account;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.quatetra.common.util.ResourceUtils;

public abstract class BaseAlertDialog extends AlertDialog {
    /**
     * Read in onCreate: on Android P and later, true lets the window extend into the short-edge
     * display cutout and makes the status bar translucent.
     */
    public boolean fullscreenCutout = true;
    public float dimAmount = 0.3f;

    public BaseAlertDialog(Context context) {
        super(context);
    }

    public abstract String getLayoutName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (fullscreenCutout && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Values outside 0 to 1 skip the call and leave the window's default dim; for example, -1
        // turns the override off.
        if (dimAmount >= 0 && dimAmount <= 1) {
            window.setDimAmount(dimAmount);
        }
        Drawable background = new ColorDrawable(Color.TRANSPARENT);
        window.setBackgroundDrawable(background);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceUtils.getLayout(getContext(), getLayoutName()));
    }
}
