/*
 * Fills a fixed trapezoid that narrows downward, drawn from the view's top-left corner. Its top
 * edge, bottom edge, height and colour come from XML attributes, defaulting to 90dp, 70dp and
 * 22dp. The path and paint are built once at construction and reused on every draw.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.android.kuqun.KuqunRes;
import com.zaltatro.common.utils.DensityUtils;

/**
 * 梯形View
 */
public class KuqunTrapezoidView extends View {
    private Path trapezoidPath; // 梯形路径
    private Paint fillPaint;

    public KuqunTrapezoidView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KuqunTrapezoidView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    /**
     * 初始化画笔
     */
    private void initAttributes(AttributeSet attrs) {
        // The path and paint are built only when attrs is non-null, so drawing depends on the view
        // being inflated from XML.
        if (attrs != null) {
            final TypedArray typedArray = getResources().obtainAttributes(attrs, KuqunRes.Styleable.trapezoidView);
            if (typedArray != null) {
                int topSide = typedArray.getDimensionPixelSize(0, DensityUtils.dp2px(90.0f));
                int bottomSide = typedArray.getDimensionPixelSize(1, DensityUtils.dp2px(70.0f));
                int height = typedArray.getDimensionPixelSize(2, DensityUtils.dp2px(22.0f));
                int color = typedArray.getColor(3, Color.parseColor("#3339bfbb"));
                typedArray.recycle();
                fillPaint = new Paint();
                fillPaint.setAntiAlias(true);
                fillPaint.setColor(color);
                fillPaint.setStyle(Paint.Style.FILL);
                trapezoidPath = new Path();
                trapezoidPath.moveTo(0, 0);
                trapezoidPath.lineTo(topSide, 0);
                // Integer division centres the bottom edge under the top: with 90 and 70 the
                // bottom corners fall at 80 and 10, leaving a 70-wide edge.
                trapezoidPath.lineTo((topSide + bottomSide) / 2, height);
                trapezoidPath.lineTo((topSide - bottomSide) / 2, height);
                trapezoidPath.close();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(trapezoidPath, fillPaint);
    }
}
