/*
 * Draws a progress arc over what LockScrrenRoundView draws, using that superclass's paint,
 * roundWidth, center and radius. The setters clamp progress to between 0 and max. The arc is
 * placed so it always ends at firstStartAngle and grows counterclockwise as progress rises.
 */
package com.zaltatro.android.kuqun.kuqunchat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.zaltatro.android.app.lockscreen.widget.LockScrrenRoundView;
import com.zaltatro.android.kuqun.AttrResources;

public class KuqunGiftRoundProgressBar extends LockScrrenRoundView {

    private int cricleProgressColor;

    private long max;
    private long progress;

    private RectF arcBounds = new RectF();
    private float firstStartAngle = 270;
    /**
     * The sweep at full progress, not an end position.
     */
    private float firstEndAngle = 360;


    public KuqunGiftRoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Indices 1, 4, 7 and 8 give the color, max and the two angles, with defaults of opaque
        // blue, 1000, 270 and 360.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, AttrResources.Styleable.RoundProgressBar);
        cricleProgressColor = mTypedArray.getColor(1, 0xFF0000FF);
        max = mTypedArray.getInteger(4, 1000);
        firstStartAngle = mTypedArray.getFloat(7, 270);
        firstEndAngle = mTypedArray.getFloat(8, 360);
        mTypedArray.recycle();
    }

    public KuqunGiftRoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }





    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero max draws only what the superclass draws and avoids dividing by zero.
        if (max == 0) {
            return;
        }

        paint.setStrokeWidth(roundWidth); // 设置圆环宽度
        paint.setColor(cricleProgressColor); // 设置进度的颜色
        arcBounds.set(center - radius, center - radius, center
                + radius, center + radius);
        paint.setStyle(Paint.Style.STROKE);

        paint.setStrokeCap(Paint.Cap.ROUND);
        // Example with the default angles: progress 1500 of 3000 gives a sweep of 180 and a start
        // of (270 - 180) % 360 = 90, so the arc runs from 90 to 270 degrees.
        float sweepAngle = firstEndAngle * progress / max;
        float startAngle = (firstStartAngle - sweepAngle) % 360;
        canvas.drawArc(arcBounds, startAngle, sweepAngle
                , false, paint); // 根据进度画圆弧

    }

    public synchronized long getMax() {
        return max;
    }

    /**
     * Negative values are ignored, and the stored progress stays as it is.
     */
    public synchronized void setMax(long max) {
        if (max < 0) {
            return;
        }

        this.max = max;
    }

    public synchronized long getProgress() {
        return progress;
    }


    /**
     * Clamps to between 0 and max and redraws with postInvalidate, which may be called from any
     * thread.
     */
    public synchronized void setProgress(long progress) {

        if (progress < 0) {
            progress = 0;
        }

        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }

    /**
     * Same clamping without a redraw; the value shows on the next draw.
     */
    public synchronized void setProgressWithNoDraw(long progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
        }

    }

    public int getCricleProgressColor() {
        return cricleProgressColor;
    }

    /**
     * The color and angle setters do not invalidate, so their changes show on the next draw.
     */
    public void setCricleProgressColor(int cricleProgressColor) {
        this.cricleProgressColor = cricleProgressColor;
    }


    public void setFirstStartAngle(float firstStartAngle) {
        this.firstStartAngle = firstStartAngle;
    }

    public void setFirstEndAngle(float firstEndAngle) {
        this.firstEndAngle = firstEndAngle;
    }
}
