/*
 * Robolectric tests of the floating ball that appears after login, driven by synthesized touch
 * events and the run's controllable clock. Each test logs in and lets more than three seconds of
 * idle time pass, so the ball docks and half slides off an edge. It then checks positions after a
 * drag, a fling or a move between activities. The first test checks the ball inside the activity's
 * content view; the third turns on the window-manager mode, so the ball lives in its own window.
 * The fling test swaps in a path-measuring shadow so the arc animation follows real geometry.
 */
package com.quatetra.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.quatetra.sdk.floating.ArcPathInterpolator;
import com.quatetra.sdk.floating.FloatingView;
import com.quatetra.sdk.floating.FloatingWindow;
import com.quatetra.sdk.floating.PathAnimator;
import com.quatetra.sdk.impl.SdkImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyPath;

import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import start.GameRun;

@RunWith(RobolectricTestRunner.class)
public class FloatingBallTest {

    /** Robolectric's legacy PathMeasure reports distance/length for both coordinates; this one walks the flattened path. */
    @Implements(PathMeasure.class)
    public static class ShadowFlatPathMeasure {
        /**
         * Points of the flattened path in drawing order, each stored as x, y and the distance
         * travelled along the path up to that point.
         */
        private final List<float[]> mPoints = new ArrayList<>();

        /**
         * Reads the private Java shape behind Robolectric's path shadow through reflection and
         * flattens curves into line segments no more than 0.05 units off the curve. For a path
         * from (0,0) to (10,0) to (10,10), the stored points are (0,0,0), (10,0,10) and
         * (10,10,20).
         */
        @Implementation
        protected void __constructor__(Path path, boolean forceClosed) throws Exception {
            Method shape = ShadowLegacyPath.class.getDeclaredMethod("getJavaShape");
            shape.setAccessible(true);
            float[] c = new float[6];
            float d = 0;
            for (PathIterator it = ((Path2D) shape.invoke(Shadow.extract(path))).getPathIterator(null, 0.05); !it.isDone(); it.next()) {
                it.currentSegment(c);
                // The first point starts the distance at zero; each later point adds its
                // straight-line distance from the previous one.
                if (!mPoints.isEmpty()) {
                    float[] last = mPoints.get(mPoints.size() - 1);
                    d += (float) Math.hypot(c[0] - last[0], c[1] - last[1]);
                }
                mPoints.add(new float[]{c[0], c[1], d});
            }
        }

        @Implementation
        protected float getLength() {
            // The total length is the cumulative distance of the last point, 20 in the example
            // above.
            return mPoints.get(mPoints.size() - 1)[2];
        }

        @Implementation
        protected boolean getPosTan(float distance, float[] pos, float[] tan) {
            // Finds the first segment whose end lies at or beyond the distance, falling back to
            // the last segment so distances past the end clamp to the final point.
            for (int i = 1; i < mPoints.size(); i++) {
                float[] a = mPoints.get(i - 1), b = mPoints.get(i);
                if (distance <= b[2] || i == mPoints.size() - 1) {
                    // Fraction along the segment, clamped to 0..1, where a zero-length segment
                    // jumps to its end. With the example points, distance 15 picks the segment
                    // from (10,0,10) to (10,10,20) with f = 0.5, giving (10,5); distance 25 clamps
                    // f to 1, giving (10,10). Only pos is written; tan keeps whatever the caller
                    // passed.
                    float f = b[2] == a[2] ? 1 : Math.max(0, Math.min(1, (distance - a[2]) / (b[2] - a[2])));
                    pos[0] = a[0] + (b[0] - a[0]) * f;
                    pos[1] = a[1] + (b[1] - a[1]) * f;
                    return true;
                }
            }
            // Reached only when the path has fewer than two points.
            return false;
        }
    }

    /**
     * Down time and event time are both t, so callers set the time between events and with it the
     * speed of a drag or throw.
     */
    static void touch(View ball, long t, int action, float x, float y) {
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void theBallSitsOnTheEdgeFollowsADragSettlesOnTheNearestEdgeAndLeavesWhilePaused() throws Exception {
        try (GameRun run = AfterLoginTest.loggedIn(s -> { }, null)) {
            FloatingView ball = AfterLoginTest.self().floatingView;
            ViewGroup content = run.game.findViewById(android.R.id.content);
            // Expected resting height, since the ball starts half way down the decor view.
            int half = run.game.getWindow().getDecorView().getHeight() / 2;
            // Past the three-second idle delay after which the ball slides half out of view.
            run.clock(3100);
            // portrait: left edge, half way down the screen, half of it slid out after 3 s
            assertTrue(ball.getParent() == content);
            assertEquals(View.VISIBLE, ball.getVisibility());
            assertEquals(half, ball.getY(), 0);
            assertEquals(-30, ball.getX(), 0);
            long t = SystemClock.uptimeMillis();
            // Touching brings the hidden half back onto the screen.
            touch(ball, t, MotionEvent.ACTION_DOWN, 10, 10);
            assertEquals(0, ball.getX(), 0);
            // Ten moves of 10 px on each axis, 100 ms apart, shift the ball 100 px right and 100
            // px down.
            for (int i = 1; i <= 10; i++) {
                touch(ball, t + i * 100, MotionEvent.ACTION_MOVE, 10 + i * 10, 10 + i * 10);
            }
            assertEquals(100, ball.getX(), 0);
            assertEquals(half + 100, ball.getY(), 0);
            // held still, then released: it glides to the nearest edge, here the bottom, and 2 s
            // later turns and slides half under it
            touch(ball, t + 1500, MotionEvent.ACTION_MOVE, 110, 110);
            // The last move repeats the point of the t+1000 move after a 500 ms pause. The release
            // therefore carries no speed, and the ball glides instead of being flung.
            touch(ball, t + 1700, MotionEvent.ACTION_UP, 110, 110);
            run.clock(3000);
            assertEquals(100, ball.getX(), 0);
            assertEquals(content.getHeight() - 30, ball.getY(), 0);
            assertEquals(90, ball.getRotation(), 0);

            // Pausing the game activity takes the ball out of the content view; resuming puts it
            // back into the same container.
            QiyuSdk.getLifecycle().onPause(run.game);
            assertNull(ball.getParent());
            QiyuSdk.getLifecycle().onResume(run.game);
            assertTrue(ball.getParent() == content);
        }
    }

    @Test
    @Config(shadows = ShadowFlatPathMeasure.class)
    public void aFlingArcsTowardTheThrowAndDocksOnTheEdgeNearestIt() throws Exception {
        try (GameRun run = AfterLoginTest.loggedIn(s -> { }, null)) {
            FloatingView ball = AfterLoginTest.self().floatingView;
            run.clock(3100);
            // Docked height before the throw, used below to show the fling carried the ball
            // upward.
            float startY = ball.getY();
            // thrown up and a little to the right: the throw point is nearer the left edge than the top
            long t = SystemClock.uptimeMillis();
            touch(ball, t, MotionEvent.ACTION_DOWN, 30, 30);
            // Three moves 16 ms apart, each +4 px in x and -6 px in y, ending at (42,12) where the
            // release happens, so the ball leaves moving up and to the right.
            for (int i = 1; i <= 3; i++) {
                touch(ball, t + i * 16, MotionEvent.ACTION_MOVE, 30 + i * 4, 30 - i * 6);
            }
            touch(ball, t + 48, MotionEvent.ACTION_UP, 42, 12);
            // The release starts a path animation whose arc interpolator has a turn fraction set,
            // which marks a curved fling rather than a straight glide.
            PathAnimator path = (PathAnimator) ball.flingAnimator;
            assertNotNull(((ArcPathInterpolator) path.getInterpolator()).turnFraction);
            float[] furthest = {0};
            // Records the largest x seen during the animation, because the ball ends back at -30
            // and the outward swing would otherwise leave no trace.
            path.addUpdateListener(a -> furthest[0] = Math.max(furthest[0], ball.getX()));
            run.clock(3000);
            // out toward the throw point and back onto the left edge, then half slid out
            assertTrue(furthest[0] > 20);
            assertEquals(-30, ball.getX(), 0);
            // The ball ends more than 40 px above where it started.
            assertTrue(ball.getY() < startY - 40);
        }
    }

    @Test
    public void inItsOwnWindowTheBallKeepsItsPlaceAcrossActivities() throws Exception {
        try (GameRun run = GameRun.start()) {
            run.launch();
            run.initToEnd();
            // Turned on before login, so the ball is created inside its own window instead of the
            // activity's content.
            SdkImpl.getInstance().config.setUseWindowManagerFloatingView(true);
            AfterLoginTest.login(run, AfterLoginTest.PHONE, null);
            FloatingWindow window = AfterLoginTest.self().floatingHelper;
            View decor = run.game.getWindow().getDecorView();
            run.clock(100);
            assertTrue(window.container.isAttachedToWindow());
            assertTrue(AfterLoginTest.self().floatingView.getParent() == window.container);
            // The window is attached to the game's window as an application-attached dialog, sized
            // from the decor view and placed half way down.
            assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG, window.layoutParams.type);
            assertArrayEquals(new int[]{decor.getWidth(), decor.getHeight()}, window.screenSize);
            assertEquals(decor.getHeight() / 2, window.layoutParams.y);
            // after 3 s idle on the left edge the window keeps only the visible half
            run.clock(3100);
            // The window shrinks to half the ball's width plus 4 px.
            assertEquals(window.viewSize[0] / 2 + 4, window.layoutParams.width);
            // Moves the window away from its default place, so the check after the activity switch
            // can tell a kept position from a reset one.
            window.positionController.moveTo(0, 300);

            // A second activity taken through its full setup, so it has a window token the ball
            // can reattach to.
            Activity other = Robolectric.buildActivity(Activity.class).setup().get();
            QiyuSdk.getLifecycle().onPause(run.game);
            run.clock(100);
            assertTrue(!window.container.isAttachedToWindow());
            QiyuSdk.getLifecycle().onResume(other);
            run.clock(100);
            assertTrue(window.container.isAttachedToWindow());
            // Reattaching picks up the new activity's window manager and window token while
            // keeping x at 0 and y at 300.
            assertTrue(window.windowManager == other.getSystemService(Activity.WINDOW_SERVICE));
            assertEquals(other.getWindow().getDecorView().getWindowToken(), window.layoutParams.token);
            assertEquals(0, window.layoutParams.x);
            assertEquals(300, window.layoutParams.y);
        }
    }
}
