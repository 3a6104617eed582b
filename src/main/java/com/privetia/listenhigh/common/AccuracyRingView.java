/*
 * Draws a square ring that shows a percentage: a pale full-circle track with a brand-coloured arc
 * over it, starting at the top and running clockwise, whose sweep is progress out of 100.
 * setAccuracy either sets progress at once or animates it from 0 over 720 ms, redrawing on each
 * step. A running animator is cancelled by each new call and when the view is detached.
 */
package com.privetia.listenhigh.common;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.privetia.listenhigh.R;

public class AccuracyRingView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private ValueAnimator animator;
    /**
     * Percent in 0–100 units with no clamping: 50 sweeps 180°, and 100 or more draws a full
     * circle.
     */
    private float progress;

    public AccuracyRingView(Context context) {
        this(context, null);
    }

    public AccuracyRingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccuracyRingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float width = dp(8);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(width);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(0xFFE8F5EE);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(width);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(getContext().getColor(R.color.brand));
    }

    public void setAccuracy(int percent, boolean animate) {
        if (animator != null) {
            animator.cancel();
        }
        if (!animate) {
            progress = percent;
            invalidate();
            return;
        }
        // The animation always restarts from 0, not from the current progress.
        animator = ValueAnimator.ofFloat(0, percent);
        animator.setDuration(720);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view wants 96 dp and uses the smaller resolved side for both sides, so it stays
        // square; for example, an exact 200×150 px spec gives 150×150.
        int size = Math.round(96 * getResources().getDisplayMetrics().density);
        size = Math.min(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The arc is inset by half the stroke width so the 8 dp stroke stays inside the view's
        // bounds.
        float inset = progressPaint.getStrokeWidth() / 2;
        arcRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(arcRect, 0, 360, false, trackPaint);
        if (progress > 0) {
            // Starting at −90° puts the arc's start at 12 o'clock; a progress of 75 gives a 270°
            // sweep.
            canvas.drawArc(arcRect, -90, 360 * progress / 100, false, progressPaint);
        }
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
