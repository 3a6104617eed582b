/*
 * Sizes a FrameLayout from its width alone. The height is the width times heightRatio (16:9 by
 * default), plus top and bottom padding. The parent's height constraint is ignored entirely.
 */
package com.gd.speaking;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class AspectFrameLayout extends FrameLayout {

    // Default aspect of 16:9
    private float heightRatio = 9f / 16f;

    public AspectFrameLayout(Context context) {
        super(context);
    }

    public AspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The ratio is height over width; requestLayout makes the new value take effect on the next
     * measure pass.
     */
    public void setHeightRatio(float ratio) {
        this.heightRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // A width of 1080 gives 1080 × 0.5625 = 607.5, which is truncated to 607 before padding is
        // added.
        int height = (int) (width * heightRatio) + getPaddingTop() + getPaddingBottom();
        
        // Both specs are EXACTLY, so children are measured against this fixed box.
        super.onMeasure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        );
    }
}
