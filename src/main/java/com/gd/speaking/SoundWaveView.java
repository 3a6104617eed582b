/*
 * Draws five evenly spaced rounded bars that pulse while running and rest at a flat 30% height
 * when stopped. start() records a start time and posts a per-frame ticker that invalidates the
 * view and reposts itself until the running flag is cleared. onDraw turns the time elapsed since
 * start into each bar's height through a sine with a per-bar phase offset. stop() and detaching
 * from the window clear the flag, remove the ticker and redraw the resting state.
 */
package com.gd.speaking;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class SoundWaveView extends View {
    private static final int BARS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] phases = new float[BARS];
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            invalidate();
            postOnAnimation(this);
        }
    };
    private boolean running;
    private long startTime;

    public SoundWaveView(Context context) {
        this(context, null);
    }

    public SoundWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(GuangdongData.color(context, R.color.gd_brand));
        for (int i = 0; i < BARS; i++) {
            // Offsets step by 0.4π (bar 0 at 0, bar 4 at 1.6π), so the bars peak one after another
            // instead of together.
            phases[i] = (float) (i * Math.PI / 2.5);
        }
    }

    public void setBarColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void start() {
        // Without this guard a second call would start a second ticker chain and reset the time
        // origin.
        if (running) {
            return;
        }
        running = true;
        startTime = SystemClock.uptimeMillis();
        postOnAnimation(ticker);
    }

    public void stop() {
        running = false;
        removeCallbacks(ticker);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        float slot = width / (float) BARS;
        float bar = slot * 0.45f;
        // Elapsed seconds. Multiplied by 6 inside the sine, one full pulse takes about 1.05 s.
        float time = (SystemClock.uptimeMillis() - startTime) / 1000f;
        float radius = bar / 2f;
        for (int i = 0; i < BARS; i++) {
            // The sine term maps to 0.35 at its trough and 1.0 at its crest, so a moving bar never
            // drops below 35% of the view height.
            float scale = running
                    ? 0.35f + 0.65f * (0.5f + 0.5f * (float) Math.sin(time * 6f + phases[i]))
                    : 0.3f;
            float barHeight = height * scale;
            // Centres the bar in its slot. For example, a width of 100 gives slot 20 and bar 9, so
            // bar 0 spans 5.5 to 14.5.
            float left = i * slot + (slot - bar) / 2f;
            float top = (height - barHeight) / 2f;
            canvas.drawRoundRect(left, top, left + bar, top + barHeight, radius, radius, paint);
        }
    }
}
