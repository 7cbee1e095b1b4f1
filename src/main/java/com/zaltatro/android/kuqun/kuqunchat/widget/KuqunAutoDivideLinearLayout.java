/*
 * Draws divider lines between a LinearLayout's non-gone children after the children are drawn:
 * vertical lines in a horizontal layout and horizontal lines in a vertical one. Width, color and
 * end padding come from three styleable attributes read once in the constructor and then set on
 * the paint. After initPaint runs, changing the width or color fields has no effect on drawing.
 */
package com.zaltatro.android.kuqun.kuqunchat.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.AttrResources;

/**
 * 自动在子View之间加分割线
 */

public class KuqunAutoDivideLinearLayout extends LinearLayout {
    private Paint dividerPaint; // 分割线的画笔
    /**
     * Pixels, used as the paint's stroke width.
     */
    private float dividerWidth = 1;    // 宽度
    private int dividerColor = Color.BLACK;    // 颜色
    /**
     * Pixels trimmed from each end of every line.
     */
    private int dividerPadding = 0;            // 分割线两端的间隔

    public KuqunAutoDivideLinearLayout(Context context, AttributeSet attr) {
        super(context, attr);
        readAttributes(attr);
        initPaint();
    }

    public KuqunAutoDivideLinearLayout(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        readAttributes(attr);
        initPaint();
    }

    // 读取自定义属性
    private void readAttributes(AttributeSet attr) {
        if (attr == null)
            return;
        Resources res = this.getResources();
        // Attribute indices 0, 1 and 2 give width, color and padding, and any that are missing
        // keep 1 px, the R.color.f color and 0.
        TypedArray arr = res.obtainAttributes(attr, AttrResources.Styleable.dy);
        if (arr == null)
            return;
        dividerWidth = arr.getDimensionPixelSize(0, 1);
        dividerColor = arr.getColor(1, getResources().getColor(R.color.f));
        dividerPadding = arr.getDimensionPixelSize(2, 0);
        arr.recycle();  // 回收
    }

    // 初始化画笔
    private void initPaint() {
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStrokeWidth(dividerWidth);
        dividerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super puts the lines on top of the children.
        super.dispatchDraw(canvas);
        int orientation = this.getOrientation();
        // Starting at index 1 means the first child never gets a line before it, and gone children
        // are skipped.
        for (int i = 1; i < this.getChildCount(); i++) {    // 第一个子View前没有分割线
            View childView = this.getChildAt(i);
            if (childView.getVisibility() == GONE)
                continue;
            if (orientation == HORIZONTAL) { // 水平排列时画竖线
                int leftPos = childView.getLeft();
                // A child whose left edge is 0 gets no line, so no divider is drawn at the
                // layout's own edge.
                if (leftPos > 0)
                    canvas.drawLine(leftPos, childView.getTop() + dividerPadding, leftPos,
                            childView.getBottom() - dividerPadding, dividerPaint);
            }
            if (orientation == VERTICAL) { // 垂直排列时画横线
                int topPos = childView.getTop();
                // The line runs from dividerPadding to the child's right minus dividerPadding,
                // measured from this layout's left edge.
                if (topPos > 0)
                    canvas.drawLine(dividerPadding, topPos,
                            childView.getRight() - dividerPadding, topPos, dividerPaint);
            }
        }
    }

    /**
     * Counts only VISIBLE children, while dispatchDraw skips only GONE ones, so an INVISIBLE child
     * gets a divider but is not counted here.
     */
    public int getCurrentVisibleCount() {
        int validCount = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == VISIBLE)
                validCount++;
        }
        return validCount;
    }
}
