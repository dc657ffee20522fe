/*
 * Provides a draggable floating icon with a red dot that docks against an edge after each drag or
 * fling and slides half of itself out of view. Touches go to a DoubleFingerGestureDetector whose
 * callbacks reposition the view through a PositionController, so the default controller, which
 * works inside the parent, can be swapped for one that moves a whole window. Glides end in
 * animateToEdge, which after a delay translates the view by half its width and fades the red dot
 * to a new anchor; when that slide completes uncancelled, the controller's adjustForRegion is
 * called.
 */
package com.quatetra.sdk.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quatetra.common.util.DoubleFingerGestureDetector;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.sdk.pair.SdkHelper;

public class FloatingView extends FrameLayout {

    public final ImageView redDot;
    public final int iconSize, dotSize;

    /**
     * Both are created together in animateToEdge, so code that finds viewAnimator non-null also
     * cancels dotFadeAnimator without a null check.
     */
    public ViewPropertyAnimator viewAnimator;
    public ValueAnimator flingAnimator, dotFadeAnimator;

    /**
     * Shared by every slide started in animateToEdge; the cancelled flag, reset on each start,
     * keeps a cancelled slide from calling adjustForRegion.
     */
    public final AnimatorListenerAdapter cancelSafeListener = new AnimatorListenerAdapter() {
        boolean cancelled;

        @Override
        public void onAnimationEnd(Animator animation) {
            if (!cancelled) {
                positionController.adjustForRegion();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            cancelled = true;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            cancelled = false;
        }
    };

    public final DoubleFingerGestureDetector gestureDetector = new DoubleFingerGestureDetector(getContext(), new DoubleFingerGestureDetector.MyGestureListener() {
        @Override
        public void onTranslate(float distanceX, float distanceY) {
            // Dragging clears the 90-degree rotation a docked view may have.
            setRotation(0);
            float[] position = positionController.getPosition();
            float x = position[0], y = position[1];
            positionController.moveTo(x + distanceX, y + distanceY);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // The glide is cancelled before the slide: cancelling it fires its end listener, which
            // starts a new animateToEdge, and the cancels that follow stop that one too.
            if (flingAnimator != null && flingAnimator.isRunning()) flingAnimator.cancel();
            if (viewAnimator != null) {
                viewAnimator.cancel();
                dotFadeAnimator.cancel();
            }
            // restoreBounds lets the controller undo its region adjustment; the rotation and
            // red-dot resets undo what animateToEdge and RedDotFadeListener set.
            positionController.restoreBounds();
            setRotation(0);
            float[] anchorPoint = getAnchorPoint(0);
            redDot.setX(anchorPoint[0]);
            redDot.setY(anchorPoint[1]);
            redDot.setAlpha(1f);
            return super.onDown(e);
        }

        @Override
        public void onActionUp(boolean isCancel) {
            float[] szView = {FloatingView.this.getWidth(), FloatingView.this.getHeight()};
            float[] current = positionController.getPosition();
            // The target is the point SdkHelper.projectToEdge computes from the current position,
            // view size and bounds; the glide below heads for it.
            float[] target = SdkHelper.projectToEdge(1, positionController.getBounds(), szView, current[0], current[1]);
            if (!isCancel) {
                float dx = target[0] - current[0], dy = target[1] - current[1];
                // When the view already sits within 2 px of that target, for example dx = 1, dy =
                // 1 giving 1.41, performClick runs and the view re-docks after 2 s without a
                // glide.
                if (Math.sqrt(dx * dx + dy * dy) < 2) {
                    performClick();
                    animateToEdge(FloatingView.this, 2000L);
                    return;
                }
            } else if (flingAnimator != null && flingAnimator.isRunning()) return;
            flingAnimator = ValueAnimator.ofFloat(0, 1);
            flingAnimator.setDuration(1000);
            flingAnimator.setInterpolator(new DecelerateInterpolator());
            flingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (float) animation.getAnimatedValue();
                    // Each frame moves a fraction progress of the way from current to target: with
                    // current x 100, target x 0 and progress 0.5, x is 50.
                    float x = current[0] + (target[0] - current[0]) * progress;
                    float y = current[1] + (target[1] - current[1]) * progress;
                    positionController.moveTo(x, y);
                }
            });
            flingAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // onAnimationEnd also follows a cancel, so the view re-docks after 2 s whether
                    // the glide finished or was stopped.
                    animateToEdge(FloatingView.this, 2000L);
                }
            });
            flingAnimator.start();
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (!flingEnabled) return false;
            float[] position = positionController.getPosition();
            float x = position[0], y = position[1];
            float[] bounds = positionController.getBounds();
            float[] szView = {FloatingView.this.getWidth(), FloatingView.this.getHeight()};
            // The end point is the position plus velocity × 0.125 (500 × 0.001 / 4): a velocityX
            // of 2000 puts it 250 px to the right.
            float[] end = {x + velocityX * 500 * .001f / 4, y + velocityY * 500 * .001f / 4};
            PathAnimator path = new PathAnimator(1, bounds, szView, position, end);
            flingAnimator = path;
            flingAnimator.setDuration(1000);
            flingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (float) animation.getAnimatedValue();
                    // Each frame samples the path at progress × its length, writing into the
                    // animator's own position and tangent arrays before moving the view.
                    path.measure.getPosTan(path.measure.getLength() * progress, path.position, path.tangent);
                    float[] position = path.position;
                    positionController.moveTo(position[0], position[1]);
                }
            });
            flingAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animateToEdge(FloatingView.this, 2000L);
                }
            });
            flingAnimator.start();
            return true;
        }
    });

    public PositionController positionController = new PositionController() {
        // Both buffers are reused, so arrays from getPosition and getBounds change on the next
        // call and should not be held across calls.
        private final float[] positionBuffer = new float[2], boundsBuffer = new float[2];

        @Override
        public void moveTo(float x, float y) {
            float[] bounds = getBounds();
            // Clamps so the view stays inside the parent: with a 1080-wide parent and a 60-wide
            // view, x = 1100 becomes 1020 and x = -5 becomes 0.
            if (x < 0) x = 0;
            else if (x > bounds[0] - getWidth()) x = bounds[0] - getWidth();
            if (y < 0) y = 0;
            else if (y > bounds[1] - getHeight()) y = bounds[1] - getHeight();
            setX(x);
            setY(y);
        }

        @Override
        public void restoreBounds() {
            moveTo(getX(), getY());
        }

        @Override
        public float[] getPosition() {
            positionBuffer[0] = getX();
            positionBuffer[1] = getY();
            return positionBuffer;
        }

        @Override
        public float[] getBounds() {
            // Without a parent, the bounds last read are returned, or zeros if no parent was ever
            // seen.
            if (getParent() != null) {
                ViewGroup parent = (ViewGroup) getParent();
                boundsBuffer[0] = parent.getWidth();
                boundsBuffer[1] = parent.getHeight();
            }
            return boundsBuffer;
        }

        @Override
        public void adjustForRegion() {}
    };
    public boolean flingEnabled = true;

    public FloatingView(Context context) {
        super(context);
        // Sizes come from dimension resources looked up by name and are rounded to whole pixels.
        int dimen = ResourceUtils.getDimen(context, "qy2_dp_60");
        iconSize = Math.round(context.getResources().getDimension(dimen));
        dimen = ResourceUtils.getDimen(context, "qy2_dp_10");
        dotSize = Math.round(context.getResources().getDimension(dimen));

        ImageView icon = new ImageView(context);
        icon.setLayoutParams(new LayoutParams(iconSize, iconSize));
        icon.setImageResource(ResourceUtils.getMipmap(context, "qy2_ic_floating_view"));
        addView(icon);

        redDot = new ImageView(context);
        redDot.setLayoutParams(new LayoutParams(dotSize, dotSize));
        redDot.setImageResource(ResourceUtils.getMipmap(context, "qy2_ic_red_dot"));
        redDot.setElevation(16);
        redDot.setTranslationZ(2);
        addView(redDot);
        float[] anchorPoint = getAnchorPoint(0);
        redDot.setX(anchorPoint[0]);
        redDot.setY(anchorPoint[1]);

        // Deferred with post so animateToEdge does not run inside the constructor, where getWidth
        // is still zero; the first dock waits 3 s.
        post(new Runnable() {
            @Override
            public void run() {
                animateToEdge(FloatingView.this, 3000L);
            }
        });
    }

    /**
     * Cancels any earlier slide and dot fade, then starts both with the same delay and a 1000 ms
     * duration. Regions 1 and 3 slide vertically by half the width and rotate 90 degrees, region 2
     * slides right and any other region left; each picks dot anchor 0 or 1 to match.
     */
    public static void animateToEdge(FloatingView view, long delay) {
        if (view.viewAnimator != null) {
            view.viewAnimator.cancel();
            view.dotFadeAnimator.cancel();
        }
        view.viewAnimator = view.animate().setDuration(1000);
        float[] anchorPoint;
        switch (view.getRegion()) {
            case 1:
                view.viewAnimator.translationYBy(-view.getWidth() / 2f);
                view.viewAnimator.rotation(90);
                anchorPoint = view.getAnchorPoint(0);
                break;
            case 3:
                view.viewAnimator.translationYBy(view.getWidth() / 2f);
                view.viewAnimator.rotation(90);
                anchorPoint = view.getAnchorPoint(1);
                break;
            case 2:
                view.viewAnimator.translationXBy(view.getWidth() / 2f);
                anchorPoint = view.getAnchorPoint(1);
                break;
            default:
                view.viewAnimator.translationXBy(-view.getWidth() / 2f);
                anchorPoint = view.getAnchorPoint(0);
        }
        view.viewAnimator.setStartDelay(delay);
        view.viewAnimator.setListener(view.cancelSafeListener);
        view.viewAnimator.start();
        view.dotFadeAnimator = ValueAnimator.ofFloat(0, 1);
        view.dotFadeAnimator.setDuration(1000);
        // The fade listener moves the dot to anchorPoint only once it is fully transparent.
        view.dotFadeAnimator.addUpdateListener(new RedDotFadeListener(view, anchorPoint));
        view.dotFadeAnimator.setStartDelay(delay);
        view.dotFadeAnimator.start();
    }

    // 红点在图标圆周上的位置（左上角坐标）
    public final float[] getAnchorPoint(int region) {
        // The dot centre sits on a circle of radius (iconSize − iconSize/15)/2 around the icon
        // centre, and half the dot size is subtracted to get its top-left corner.
        float anchorRadius = (iconSize - iconSize / 15f) / 2, centerXY = iconSize / 2f, dotSizeHalf = dotSize / 2f;
        float[] point;
        switch (region) {
            // With y growing downward, 5π/4 is upper-left, 3π/4 lower-left and π/4 lower-right of
            // the icon centre.
            case 1:
                point = new float[]{
                        (float) Math.cos(5 * Math.PI / 4) * anchorRadius + centerXY - dotSizeHalf,
                        (float) Math.sin(5 * Math.PI / 4) * anchorRadius + centerXY - dotSizeHalf
                };
                break;
            case 2:
                point = new float[]{
                        (float) Math.cos(Math.PI - Math.PI / 4) * anchorRadius + centerXY - dotSizeHalf,
                        (float) Math.sin(Math.PI - Math.PI / 4) * anchorRadius + centerXY - dotSizeHalf
                };
                break;
            case 3:
                point = new float[]{
                        (float) Math.cos(Math.PI / 4) * anchorRadius + centerXY - dotSizeHalf,
                        (float) Math.sin(Math.PI / 4) * anchorRadius + centerXY - dotSizeHalf
                };
                break;
            default:
                // Angle 7π/4 is the upper-right; for iconSize 60 and dotSize 10 the radius is 28
                // and the point is about (44.8, 5.2).
                point = new float[]{
                        (float) Math.cos(3 * Math.PI / 2 + Math.PI / 4) * anchorRadius + centerXY - dotSizeHalf,
                        (float) Math.sin(3 * Math.PI / 2 + Math.PI / 4) * anchorRadius + centerXY - dotSizeHalf
                };
        }
        return point;
    }

    public void setFlingEnabled(boolean flingEnabled) {
        this.flingEnabled = flingEnabled;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touches go to the gesture detector instead of the FrameLayout handling; clicks are
        // raised by performClick in onActionUp.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * The region comes from SdkHelper.locateRegion with the controller's position and bounds, so
     * it follows whichever controller is installed.
     */
    public int getRegion() {
        float[] szView = {getWidth(), getHeight()};
        float[] position = positionController.getPosition();
        float[] bounds = positionController.getBounds();
        return SdkHelper.locateRegion(1, bounds, szView, position[0], position[1]);
    }

    public void setRedDotVisible(boolean visible) {
        redDot.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * Replacing the controller redirects every drag, glide and region adjustment; FloatingWindow
     * installs one that moves its window.
     */
    public void setPositionController(PositionController positionController) {
        this.positionController = positionController;
    }

    public PositionController getPositionController() {
        return positionController;
    }

    /**
     * getPosition and getBounds return x,y and width,height pairs; adjustForRegion runs after a
     * slide completes, and restoreBounds on each touch down.
     */
    public interface PositionController {
        float[] getPosition();
        void moveTo(float x, float y);
        float[] getBounds();
        void adjustForRegion();
        void restoreBounds();
    }
}
