package com.zaltatro.android.kuqun.kuqunchat.guess.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The guess result page's scrolling body: a vertical layout whose height is held to the limit that
 * the page sets (its root height minus the bottom bar), so the list inside scrolls within it.
 */
public class KuQunNestScrollSimpleLayout extends LinearLayout {

    private int maxHeight;

    public KuQunNestScrollSimpleLayout(Context context) {
        super(context);
    }

    public KuQunNestScrollSimpleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KuQunNestScrollSimpleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A limit of 0 or below lifts the cap. The layout is measured again only when the limit changes.
     */
    public void setNestScrollParams(int maxHeight) {
        if (this.maxHeight != maxHeight) {
            this.maxHeight = maxHeight;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            int size = View.MeasureSpec.getSize(heightMeasureSpec);
            int mode = View.MeasureSpec.getMode(heightMeasureSpec);
            if (mode == View.MeasureSpec.UNSPECIFIED || size > maxHeight) {
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
