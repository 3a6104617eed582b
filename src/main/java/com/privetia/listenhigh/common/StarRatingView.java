/*
 * Draws a fixed row of five stars, with the first rating of them in the on color and the rest in
 * the off color, and handles no touch input. Size and gap are set once in density-independent
 * units. One star outline is built once around the origin and reused for every star by translating
 * the canvas. rating comes from the XML attribute or from setRating and is always kept within
 * 0..5.
 */
package com.privetia.listenhigh.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.privetia.listenhigh.R;

public class StarRatingView extends View {

    private static final int MAX_STARS = 5;

    private final Paint paint;
    private final Path starPath;
    private final float starSize;
    private final float gap;
    private final int starOnColor;
    private final int starOffColor;

    /**
     * 0..5 stars filled. Default 4.
     */
    private int rating = 4;

    public StarRatingView(Context context) {
        this(context, null);
    }

    public StarRatingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarRatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        starPath = new Path();
        float density = getResources().getDisplayMetrics().density;
        // Multiplying by density turns 10 dp and 2.5 dp into pixels; at density 2 a star is 20 px
        // wide with 5 px between stars.
        starSize = 10f * density;
        gap = 2.5f * density;
        starOnColor = context.getColor(R.color.star_on);
        starOffColor = context.getColor(R.color.star_off);
        paint.setStyle(Paint.Style.FILL);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(
                    attrs, R.styleable.StarRatingView, defStyleAttr, 0);
            rating = a.getInt(R.styleable.StarRatingView_rating, 4);
            a.recycle();
        }
        // Clamped here too, so an out-of-range XML value such as 9 is stored as 5.
        rating = clamp(rating);
        // 只做显示
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        buildStarPath();
    }

    private void buildStarPath() {
        starPath.reset();
        float r = starSize / 2f;
        // Ten vertices 36 degrees apart alternate between the outer radius and 0.45 of it,
        // starting straight up at -90 degrees, which gives five points. The path is centred on (0,
        // 0), so onDraw only needs to translate.
        float r2 = r * 0.45f; // inner radius ratio
        for (int i = 0; i < 10; i++) {
            double angle = Math.toRadians(-90 + i * 36);
            float rr = (i % 2 == 0) ? r : r2;
            float x = (float) (Math.cos(angle) * rr);
            float y = (float) (Math.sin(angle) * rr);
            if (i == 0) starPath.moveTo(x, y); else starPath.lineTo(x, y);
        }
        starPath.close();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2 with no padding, the wanted size is 5 × 20 + 4 × 5 = 120 by 20 px;
        // resolveSize then respects an exact or at-most size from the parent.
        int totalWidth = (int) Math.ceil(MAX_STARS * starSize + (MAX_STARS - 1) * gap
                + getPaddingLeft() + getPaddingRight());
        int totalHeight = (int) Math.ceil(starSize + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(
                resolveSize(totalWidth, widthMeasureSpec),
                resolveSize(totalHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + starSize / 2f;
        for (int i = 0; i < MAX_STARS; i++) {
            // Star i is centred i times (size plus gap) past half a star from the left padding.
            // save and restore stop each translation from adding to the next.
            float cx = getPaddingLeft() + starSize / 2f + i * (starSize + gap);
            paint.setColor(i < rating ? starOnColor : starOffColor);
            canvas.save();
            canvas.translate(cx, cy);
            canvas.drawPath(starPath, paint);
            canvas.restore();
        }
    }

    /** 只做显示, no user input. */
    public void setRating(int rating) {
        // Out-of-range values are clamped, so 7 becomes 5 and -2 becomes 0; invalidate then
        // schedules a redraw.
        this.rating = clamp(rating);
        invalidate();
    }

    /** Current number of filled stars, 0..{@value #MAX_STARS}. */
    public int getRating() {
        return rating;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(MAX_STARS, value));
    }
}
