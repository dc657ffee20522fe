/*
 * Custom View that draws one thumb drawable along a track whose orientation follows the view's
 * shape, with progress held in 0 to 1. Dragging the thumb turns the touch position into progress
 * and, when a listener is set, scrolls the listener host's policyScroll to the same fraction of
 * its content height.
 */
package com.quatetra.sdk.self.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quatetra.common.util.ResourceUtils;
import com.quatetra.sdk.policy.ScrollProgressListener;

public class SeekBar extends View {
    public SeekBar(Context context) {
        this(context, null);
    }
    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The thumb drawable is looked up by resource name through ResourceUtils, so the view
        // draws with it from construction.
        setDrawable(context.getDrawable(ResourceUtils.getDrawable(context, "qy2_scroll_bar")));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The track is vertical only when the view is taller than wide; a square view counts as
        // horizontal.
        vertical = w < h;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = null;
        if (vertical){
            int height = thumb.getIntrinsicHeight();
            // The thumb travels over the length minus its own size: with height 200, thumb 40 and
            // progress 0.5, top is 80 and the thumb covers 80 to 120.
            int top = (int) ((getHeight() - height) * progress);
            rect = new Rect(getPaddingStart(), top, getWidth() - getPaddingEnd(), top + height);
        }else {
            int width = thumb.getIntrinsicWidth();
            int left = (int) ((getWidth() - width) * progress);
            rect = new Rect(left, getPaddingTop(), left + width, getHeight() - getPaddingBottom());
        }
        thumb.setBounds(rect);
        thumb.draw(canvas);
    }

    /**
     * False until the first onSizeChanged, so a view drawn before layout is treated as horizontal.
     */
    public boolean vertical;
    public Drawable thumb;
    public interface ProgressListener{
    }
    public ProgressListener progressListener;

    /**
     * 当前滑块的位置，范围为0-1.0
     */
    public float progress;

    public void setDrawable(Drawable thumb){
        this.thumb = thumb;
    }

    /**
     * Clamps input into 0 to 1, for example -0.2 becomes 0 and 1.3 becomes 1.0, then triggers a
     * redraw.
     */
    public void setProgress(float progress){
        if (progress < 0){
            progress = 0;
        }else if (progress > 1.0f){
            progress = 1.0f;
        }
        this.progress = progress;
        invalidate();
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // A press counts only if it falls within the thumb's span along the track; the other
        // coordinate is replaced by the thumb's centre, so width across the track is ignored.
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            Rect bounds = thumb.getBounds();
            boolean contains;
            if (vertical){
                contains = bounds.contains(bounds.centerX(), (int) y);
            }else {
                contains = bounds.contains((int)x, bounds.centerY());
            }
            if (!contains){
                // Returning false on ACTION_DOWN declines the gesture, so the following MOVE
                // events of that touch are not delivered here.
                return false;
            }
        }else if (event.getAction() == MotionEvent.ACTION_MOVE){
            if (vertical){
                // Progress is the touch position over the full view length, for example y 150 on
                // height 200 gives 0.75.
                setProgress(y / getHeight());
            }else {
                setProgress(x / getWidth());
            }
            if (progressListener != null) {
                // The listener must be a ScrollProgressListener or this cast throws; the scroll
                // target is the content child's height times progress.
                ScrollProgressListener scrollProgressListener = (ScrollProgressListener) progressListener;
                scrollProgressListener.host.policyScroll.scrollTo(0, (int) (scrollProgressListener.host.policyScroll.getChildAt(0).getHeight() * progress));
                scrollProgressListener.host.policyScroll.fling(0);
            }
        }

        return true;
    }
}
