/*
 * A frame layout that never measures with a zero height: a height spec of size 0 is replaced by a
 * 1 pixel spec with the same mode before the normal frame layout measuring runs.
 */
package com.zaltatro.android.kuqun.kuqunchat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 不让高度为空.
 *
 */
public class MinHeightFrameLayout extends FrameLayout {

    public MinHeightFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MinHeightFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightSize == 0) {
            final int mode = MeasureSpec.getMode(heightMeasureSpec);
            // Keeping the mode makes an EXACTLY 0 spec become EXACTLY 1 px and an AT_MOST 0 spec
            // allow up to 1 px.
            final int onePixelHeightSpec = MeasureSpec.makeMeasureSpec(1, mode);
            super.onMeasure(widthMeasureSpec, onePixelHeightSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
