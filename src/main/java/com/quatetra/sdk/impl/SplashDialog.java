/*
 * Shows a full-screen, undimmed splash that the user can't cancel, then fades it out and dismisses
 * it. With mode 0, imageName names the whole layout; with mode 1, a fixed layout is used and
 * imageName names the drawable put into iv_splash. Any other mode gets the fixed layout with no
 * image set. The stored dismiss listener lets the end of the fade notify callers even when the
 * content is no longer attached.
 */
package com.quatetra.sdk.impl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.quatetra.common.util.ResourceUtils;
import com.quatetra.sdk.account.BaseAlertDialog;

public class SplashDialog extends BaseAlertDialog {
    public final int                                mode;
    public final String                             imageName;
    public       DialogInterface.OnDismissListener  dismissListener;

    public SplashDialog(Context context, int mode, String imageName) {
        super(context);
        this.mode = mode;
        this.imageName = imageName;
    }

    @Override
    public String getLayoutName() {
        if (mode == 0)
            return imageName;
        return "qy2_dialog_splash";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        dimAmount = 0;
        setCancelable(false);
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if (mode == 1) {
            ImageView splashImage = findViewById(ResourceUtils.getId(getContext(), "iv_splash"));
            splashImage.setImageResource(ResourceUtils.getDrawable(getContext(), imageName));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        View decorView = window.getDecorView();
        // The fade waits 2500 ms and lasts 500 ms, so the splash is gone about 3000 ms after
        // onStart.
        decorView.animate()
                .alpha(0)
                .setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        View content = findViewById(android.R.id.content);
                        // If the content has left the window, dismiss is skipped and the listener
                        // is called directly with a null dialog.
                        if (content.isAttachedToWindow())
                            dismiss();
                        else if (dismissListener != null)
                            dismissListener.onDismiss(null);
                    }
                })
                .setStartDelay(2500);
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        dismissListener = listener;
    }
}
