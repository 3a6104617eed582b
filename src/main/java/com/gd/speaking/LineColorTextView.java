/*
 * A TextView that draws its laid-out lines one at a time, alternating two colors by line index.
 * The defaults come from the ink and green resources, and setLineColors replaces them and requests
 * a redraw.
 */
package com.gd.speaking;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 整段文本按物理行交替着色：第 0、2、4… 行用 evenColor，其余行用 oddColor。
 * 逐行自行绘制文本，不调用默认绘制。
 */
public class LineColorTextView extends TextView {
    private int evenColor;
    private int oddColor;

    public LineColorTextView(Context context) { this(context, null); }
    public LineColorTextView(Context context, AttributeSet attrs) { this(context, attrs, android.R.attr.textViewStyle); }
    public LineColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        evenColor = GuangdongData.color(context, R.color.gd_ink);
        oddColor = GuangdongData.color(context, R.color.gd_text_green);
    }

    public void setLineColors(int even, int odd) {
        evenColor = even;
        oddColor = odd;
        invalidate();
    }

    /**
     * super.onDraw is not called, so the text is drawn only through this loop using the shared
     * paint's single color per line.
     */
    @Override protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        // Before layout exists there is nothing to position, so nothing is drawn.
        if (layout == null) return;
        CharSequence text = getText();
        TextPaint paint = getPaint();
        // The shared paint's color is saved here and restored after the loop so the alternating
        // colors do not leak into later uses of the paint.
        int saved = paint.getColor();
        int left = getTotalPaddingLeft();
        int top = getTotalPaddingTop();
        for (int i = 0; i < layout.getLineCount(); i++) {
            int start = layout.getLineStart(i);
            int end = layout.getLineEnd(i);
            // Empty lines are skipped but still count toward parity, so the line after one keeps
            // its own index color.
            if (end <= start) continue;
            paint.setColor(i % 2 == 0 ? evenColor : oddColor);
            // x adds the line's alignment offset to the padding, and y places the baseline below
            // the top padding.
            canvas.drawText(text, start, end, left + layout.getLineLeft(i),
                    top + layout.getLineBaseline(i), paint);
        }
        paint.setColor(saved);
    }
}
