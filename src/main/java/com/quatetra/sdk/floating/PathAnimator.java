package com.quatetra.sdk.floating;

import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PathMeasure;

import com.quatetra.sdk.pair.SdkHelper;

/**
 * The path of a fling: from the start point it bends toward the throw point (kept inside the
 * bounds) and ends docked on the nearest edge. The animated value is the fraction of the path
 * length, eased by ArcPathInterpolator around the path's turn point.
 */
public class PathAnimator extends ValueAnimator {

    public final PathMeasure measure;
    public final float[] position = new float[2];
    public final float[] tangent = new float[2];

    public PathAnimator(int mode, float[] bounds, float[] viewSize, float[] start, float[] end) {
        // start is the position controller's buffer, so its values are read before anything moves.
        float startX = start[0], startY = start[1];
        float throwX = Math.max(0, Math.min(end[0], bounds[0] - viewSize[0]));
        float throwY = Math.max(0, Math.min(end[1], bounds[1] - viewSize[1]));
        float[] dock = SdkHelper.projectToEdge(mode, bounds, viewSize, throwX, throwY);
        Path path = new Path();
        path.moveTo(startX, startY);
        path.quadTo(throwX, throwY, dock[0], dock[1]);
        measure = new PathMeasure(path, false);
        setFloatValues(0f, 1f);
        setInterpolator(new ArcPathInterpolator(measure, bounds[0], bounds[1]));
    }
}
