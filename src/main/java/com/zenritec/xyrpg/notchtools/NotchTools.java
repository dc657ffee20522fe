/*
 * One shared instance puts an activity's window into full screen, lets content draw into the
 * display cutout on API 28+, and reports the cutout's top inset through OnNotchCallBack. The inset
 * comes from the decor view's root window insets, which are only available once the view is
 * attached, so the report is made at once when attached and otherwise deferred to the first
 * attach.
 */
package com.zenritec.xyrpg.notchtools;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.zenritec.xyrpg.notchtools.core.NotchProperty;
import com.zenritec.xyrpg.notchtools.core.OnNotchCallBack;

/**
 * Full screen that uses the notch area; reports the notch once the decor view is attached to its window.
 */
public class NotchTools {
    private static final NotchTools FULL_SCREEN_TOOLS = new NotchTools();

    public static NotchTools getFullScreenTools() {
        return FULL_SCREEN_TOOLS;
    }

    public void fullScreenUseStatusForActivityOnCreate(Activity activity, final OnNotchCallBack callBack) {
        Window window = activity.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // SHORT_EDGES lets the layout extend into a cutout on the short edges, so content can
            // sit under a top notch and needs the reported inset to clear it.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
        View decorView = window.getDecorView();
        if (decorView.isAttachedToWindow()) {
            callBack.onNotchPropertyCallback(new NotchProperty(getMarginTop(decorView)));
            return;
        }
        decorView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removed first so the callback fires once, not on every later reattach.
                v.removeOnAttachStateChangeListener(this);
                callBack.onNotchPropertyCallback(new NotchProperty(getMarginTop(v)));
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /**
     * The cutout's safe inset at the top (API 28+), 0 without a cutout.
     */
    private int getMarginTop(View decorView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        WindowInsets insets = decorView.getRootWindowInsets();
        // Null insets or no cutout both give 0.
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }
}
