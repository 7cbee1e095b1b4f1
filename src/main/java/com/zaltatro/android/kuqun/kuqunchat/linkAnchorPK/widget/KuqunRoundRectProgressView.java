/*
 * Draws a translucent white track with round ends across the whole view, and over it a bar from
 * the left whose width is width × progress / max. The bar is opaque pink unless setProgressColor
 * sets another colour. Each setter clamps its input and calls invalidate, so the next onDraw uses
 * the new values.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar with round ends that fills from the left in proportion to progress / max
 * (the gift batch progress).
 */
public class KuqunRoundRectProgressView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private long maxProgress = 100;
    private long progress;

    public KuqunRoundRectProgressView(Context context) {
        this(context, null);
    }

    public KuqunRoundRectProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KuqunRoundRectProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setColor(0x33FFFFFF);
        barPaint.setColor(0xFFFF327F);
    }

    public long getMaxProgress() {
        return maxProgress;
    }

    /**
     * A maximum of 0 or below is taken as 1, so the bar never divides by zero.
     */
    public void setMaxProgress(long maxProgress) {
        this.maxProgress = Math.max(1, maxProgress);
        invalidate();
    }

    public long getProgress() {
        return progress;
    }

    /**
     * Clamped to 0..max.
     */
    public void setProgress(long progress) {
        // Clamped against the max in force at call time, so set the max first. With max 100, 150
        // becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, maxProgress));
        invalidate();
    }

    public void setProgressColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        float w = getWidth();
        // A radius of half the height makes both ends semicircles.
        float r = h / 2f;
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, trackPaint);
        // At zero progress only the track is drawn.
        if (progress > 0) {
            // The bar is at least h wide so that it is never narrower than its round ends. With w
            // = 300 and h = 10, progress 20 of 100 gives 60 px, and progress 1 gives 3 px, which
            // is raised to 10.
            rect.set(0, 0, Math.max(h, w * progress / maxProgress), h);
            canvas.drawRoundRect(rect, r, r, barPaint);
        }
    }
}
