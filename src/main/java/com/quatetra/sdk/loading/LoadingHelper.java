/*
 * Keeps a single spinner dialog in a static field. show first hides any previous dialog, then
 * builds an untitled, non-cancelable dialog with a transparent window and records it.
 */
package com.quatetra.sdk.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 请求进行中显示的加载框，一次只有一个。show 打开，hide 关闭；没有显示时 hide 不做任何事。
 */
public final class LoadingHelper {

    private static Dialog sDialog;

    private LoadingHelper() {
    }

    /**
     * Shows a modal spinner above the current dialog. {@code context} must belong to an activity.
     */
    public static void show(Context context) {
        // Hiding first keeps at most one dialog alive, so a second show replaces the spinner
        // instead of stacking another.
        hide();
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
        sDialog = dialog;
    }

    public static void hide() {
        if (sDialog != null) {
            if (sDialog.isShowing()) {
                sDialog.dismiss();
            }
            // The field is cleared even when the dialog was already dismissed, so the next hide
            // does nothing.
            sDialog = null;
        }
    }
}
