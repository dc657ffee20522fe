/*
 * Hosts a FloatingView inside a FrameLayout meant for a WindowManager, and installs a
 * PositionController that moves the window instead of the view. Position lives in layoutParams.x
 * and y, clamped to screenSize; after a dock the window is cut to just over half the view, and
 * restoreBounds on the next touch returns it to full size.
 */
package com.quatetra.sdk.floating;

import android.content.Context;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class FloatingWindow {

    public final FloatingView floatingView;
    public final FrameLayout container;
    public final int[] screenSize = new int[2];
    /**
     * The view's natural size, measured once in the constructor; it is the window's full size and
     * the base for the half-size cut.
     */
    public final int[] viewSize;
    public final FloatingView.PositionController positionController;
    /**
     * windowManager, layoutParams and screenSize are not set here and must be filled before the
     * controller is used, since getPosition and restoreBounds read them without checks.
     */
    public WindowManager windowManager;
    public String attachedActivity;
    public WindowManager.LayoutParams layoutParams;

    public FloatingWindow(Context context, FloatingView floatingView) {
        positionController = new FloatingView.PositionController() {
            private final float[] positionBuffer = new float[2], boundsBuffer = new float[2];

            @Override
            public float[] getPosition() {
                positionBuffer[0] = layoutParams.x;
                positionBuffer[1] = layoutParams.y;
                return positionBuffer;
            }

            @Override
            public void moveTo(float x, float y) {
                // Moves are dropped while the container is not attached to a window.
                if (container == null || !container.isAttachedToWindow()) return;
                layoutParams.x = Math.round(x);
                layoutParams.y = Math.round(y);
                // Rounding comes before clamping: with screen width 1080 and container width 60, x
                // = 1030.6 rounds to 1031 and clamps to 1020.
                if (layoutParams.x < 0) layoutParams.x = 0;
                else if (layoutParams.x > screenSize[0] - container.getWidth()) layoutParams.x = screenSize[0] - container.getWidth();
                if (layoutParams.y < 0) layoutParams.y = 0;
                else if (layoutParams.y > screenSize[1] - container.getHeight()) layoutParams.y = screenSize[1] - container.getHeight();
                windowManager.updateViewLayout(container, layoutParams);
            }

            @Override
            public float[] getBounds() {
                boundsBuffer[0] = screenSize[0];
                boundsBuffer[1] = screenSize[1];
                return boundsBuffer;
            }

            @Override
            public void adjustForRegion() {
                if (windowManager == null) return;
                if (!container.isAttachedToWindow()) return;
                // Shrinking to half the view plus 4 px keeps only the half that did not slide
                // off-screen; a 60 px view gives 34 px.
                switch (floatingView.getRegion()) {
                    case 1:
                        layoutParams.height = viewSize[1] / 2 + 4;
                        windowManager.updateViewLayout(container, layoutParams);
                        break;
                    case 3:
                        // Regions 3 and 2 also move the window so its far edge stays on the screen
                        // edge, e.g. y = 1920 − 34 = 1886, and zero the view's offset so its
                        // visible half lands in the smaller window; the container is then removed
                        // and added again.
                        floatingView.setY(0); // 复位视图在容器内的偏移
                        layoutParams.height = viewSize[1] / 2 + 4;
                        layoutParams.y = screenSize[1] - layoutParams.height;
                        windowManager.removeViewImmediate(container);
                        windowManager.addView(container, layoutParams);
                        break;
                    case 2:
                        floatingView.setX(0); // 复位视图在容器内的偏移
                        layoutParams.width = viewSize[0] / 2 + 4;
                        layoutParams.x = screenSize[0] - layoutParams.width;
                        windowManager.removeViewImmediate(container);
                        windowManager.addView(container, layoutParams);
                        break;
                    case 0:
                        layoutParams.width = viewSize[0] / 2 + 4;
                        windowManager.updateViewLayout(container, layoutParams);
                }
            }

            @Override
            public void restoreBounds() {
                // Clearing the view's offset and restoring the measured size undoes every
                // adjustForRegion case.
                floatingView.setX(0);
                floatingView.setY(0);
                layoutParams.width = viewSize[0];
                layoutParams.height = viewSize[1];
                windowManager.updateViewLayout(container, layoutParams);
            }
        };
        floatingView.setPositionController(positionController);
        // measure(0, 0) passes UNSPECIFIED specs, so the measured size is the view's natural size.
        floatingView.measure(0, 0);
        viewSize = new int[]{floatingView.getMeasuredWidth(), floatingView.getMeasuredHeight()};
        container = new FrameLayout(context);
        floatingView.setLayoutParams(new FrameLayout.LayoutParams(viewSize[0], viewSize[1]));
        container.addView(floatingView);
        this.floatingView = floatingView;
    }
}
