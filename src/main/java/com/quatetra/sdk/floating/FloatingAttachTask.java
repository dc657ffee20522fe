package com.quatetra.sdk.floating;

import android.view.View;

/**
 * Posted to the decor view by addFloatingView: once the decor is attached its size is the screen
 * the window is kept on, and its window token is the parent of the ball's sub-window.
 */
public class FloatingAttachTask implements Runnable {

    public final FloatingWindow floatingWindow;
    public final View decorView;

    public FloatingAttachTask(FloatingWindow floatingWindow, View decorView) {
        this.floatingWindow = floatingWindow;
        this.decorView = decorView;
    }

    @Override
    public void run() {
        floatingWindow.screenSize[0] = decorView.getWidth();
        floatingWindow.screenSize[1] = decorView.getHeight();
        if (floatingWindow.layoutParams.token == null) {
            floatingWindow.layoutParams.token = decorView.getWindowToken();
        }
        floatingWindow.windowManager.addView(floatingWindow.container, floatingWindow.layoutParams);
    }
}
