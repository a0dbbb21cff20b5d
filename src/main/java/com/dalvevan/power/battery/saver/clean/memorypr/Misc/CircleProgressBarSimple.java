/*
 * Draws a progress ring on a plain View. onDraw strokes a full oval as the track, then an arc from
 * the top whose sweep is 360 × progress / 100 degrees. setProgressWithAnimation changes progress
 * one frame at a time, and each frame calls invalidate so that onDraw reads the new value.
 */
package com.dalvevan.power.battery.saver.clean.memorypr.Misc;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring: a grey track and a green arc from the top, clockwise, for progress 0 to 100.
 */
public class CircleProgressBarSimple extends View {
    private float progress = 0;
    /**
     * Held in pixels, not dp. setStrokeWidth stores the scaled value, both paints use it, and
     * onDraw insets the oval by half of it.
     */
    private float strokeWidth;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rectF = new RectF();

    public CircleProgressBarSimple(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(Color.rgb(0x2E, 0x7D, 0x32));
        setStrokeWidth(4);
    }

    /**
     * Width of the ring, in dp.
     */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth * getResources().getDisplayMetrics().density;
        trackPaint.setStrokeWidth(this.strokeWidth);
        progressPaint.setStrokeWidth(this.strokeWidth);
        invalidate();
    }

    /**
     * Moves the arc from the progress shown now to the given one over 1.5 s.
     */
    public void setProgressWithAnimation(float progress) {
        // The animation starts from the value shown now, so a second call carries on from wherever
        // the arc has reached.
        ValueAnimator animator = ValueAnimator.ofFloat(this.progress, progress);
        animator.setDuration(1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                CircleProgressBarSimple.this.progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = strokeWidth / 2;
        // A stroke is centred on its path, so insetting the oval by half the width keeps the
        // stroke inside the view. For example, a 200 px view with an 8 px stroke gets an oval from
        // 4 to 196.
        rectF.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawOval(rectF, trackPaint);
        // At −90 degrees the arc starts at the top. A progress of 25 sweeps 90 degrees clockwise,
        // to the right-hand side.
        canvas.drawArc(rectF, -90, 360 * progress / 100, false, progressPaint);
    }
}
