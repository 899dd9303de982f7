/*
 * A view that draws a white check mark growing from its first point to its last over half a
 * second. onSizeChanged builds the three-point path scaled to the view and wraps it in a
 * PathMeasure. startAnim drives a 0 to 1 progress value that onDraw turns into that fraction of
 * the path's length. Nothing shows before the first layout or before startAnim runs.
 */
package com.elnenix.sdy.utils.anim;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

/**
 * A white tick that draws itself stroke by stroke when startAnim() is called ("对" = done).
 */
public class PathMeasureDui extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path segment = new Path();
    private PathMeasure pathMeasure;
    private float progress;

    public PathMeasureDui(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // A 3 dp stroke, converted to pixels with the screen density.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFFFFFFFF);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Path tick = new Path();
        tick.moveTo(w * 0.25f, h * 0.52f);
        tick.lineTo(w * 0.44f, h * 0.70f);
        tick.lineTo(w * 0.76f, h * 0.34f);
        // Rebuilt on each size change so the tick keeps its proportions; a 100 by 100 px view gets
        // the points (25,52), (44,70) and (76,34).
        pathMeasure = new PathMeasure(tick, false);
    }

    public void startAnim() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the value and redraws; onDraw reads it.
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // No path exists before the first layout, and progress 0 means the animation has not drawn
        // anything yet.
        if (pathMeasure == null || progress == 0) {
            return;
        }
        // getSegment appends to its destination, so the previous frame's stroke must be cleared
        // first.
        segment.reset();
        // Copies the path from 0 to progress times its length, starting with a moveTo; at progress
        // 0.5 on a path of length L the stroke ends at L/2.
        pathMeasure.getSegment(0, pathMeasure.getLength() * progress, segment, true);
        canvas.drawPath(segment, paint);
    }
}
