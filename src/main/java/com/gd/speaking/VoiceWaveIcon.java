/*
 * Draws a filled speaker shape with three concentric arcs to its right, all sized from the view
 * height. While playing, the number of bright arcs cycles through 1, 2 and 3, and the rest are
 * drawn faint. setPlaying(true) records the start time and posts a ticker that requests a redraw
 * and reposts itself every 120 ms. setPlaying(false) and detaching remove the ticker and redraw
 * with every arc bright.
 */
package com.gd.speaking;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class VoiceWaveIcon extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path speaker = new Path();
    private final RectF arc = new RectF();
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            invalidate();
            postInvalidateOnAnimation();
            postDelayed(this, 120);
        }
    };
    private boolean playing;
    private long startAt;

    public VoiceWaveIcon(Context context) {
        this(context, null);
    }

    public VoiceWaveIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(GuangdongData.color(context, R.color.gd_ink));
    }

    public void setWaveColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setPlaying(boolean value) {
        // Repeated calls with the same value do nothing, so calling with true again neither posts
        // another ticker nor restarts the cycle.
        if (playing == value) {
            return;
        }
        playing = value;
        if (playing) {
            startAt = SystemClock.uptimeMillis();
            post(ticker);
        } else {
            removeCallbacks(ticker);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }

        // The stroke scales with height but never goes below 2 px. For example, a height of 40
        // gives 3.6.
        float stroke = Math.max(2f, height * 0.09f);
        paint.setStrokeWidth(stroke);

        float centerX = width * 0.22f;
        float centerY = height * 0.5f;
        // Every coordinate below is a multiple of this. For example, a height of 40 gives scale
        // 13.6 around centerY 20.
        float scale = height * 0.34f;

        // The path is rebuilt on every draw from the current size, so it follows any resize.
        speaker.reset();
        speaker.moveTo(centerX - scale * 0.9f, centerY - scale * 0.55f);
        speaker.lineTo(centerX - scale * 0.1f, centerY - scale * 0.55f);
        speaker.lineTo(centerX + scale * 0.75f, centerY - scale * 1.0f);
        speaker.lineTo(centerX + scale * 0.75f, centerY + scale * 1.0f);
        speaker.lineTo(centerX - scale * 0.1f, centerY + scale * 0.55f);
        speaker.lineTo(centerX - scale * 0.9f, centerY + scale * 0.55f);
        speaker.close();
        // One paint serves both shapes: fill for the speaker body, then stroke again for the arcs.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(speaker, paint);

        paint.setStyle(Paint.Style.STROKE);
        // While playing this counts 1, 2, 3 in steps of 280 ms. For example, 600 ms elapsed gives
        // 600/280 = 2, 2 % 3 = 2, plus 1 = 3. When idle all three arcs are lit.
        int lit = playing
                ? 1 + (int) ((SystemClock.uptimeMillis() - startAt) / 280L % 3L)
                : 3;
        float waveX = centerX + scale * 0.95f;
        for (int i = 1; i <= 3; i++) {
            paint.setAlpha(i <= lit ? 255 : 60);
            // The radii grow as 0.97, 1.39 and 1.81 times scale.
            float radius = scale * (0.55f + 0.42f * i);
            arc.set(
                    waveX - radius,
                    centerY - radius,
                    waveX + radius,
                    centerY + radius
            );
            // Sweeps 110° from −55°, an arc centred on the rightward horizontal.
            canvas.drawArc(arc, -55f, 110f, false, paint);
        }
        // Restores full alpha so the next frame's speaker fill is not drawn with a faint arc's
        // alpha.
        paint.setAlpha(255);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setPlaying(false);
    }
}
