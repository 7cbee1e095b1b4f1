/*
 * Draws a filled disc with two white hands from its centre: one always pointing straight up, and
 * one turned clockwise by the share of elapsed time over total time. setProgress stores both
 * durations and triggers a redraw, and setClockStrokeWidth changes the hand thickness for later
 * draws.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.common.utils.DensityUtils;

public class KuqunAnchorPKWaitClockView extends View {
    private int ringColor; // 表盘颜色
    private int handColor; // 指针颜色
    private int totalDuration; // 总共时长
    private int elapsedDuration; // 已经消逝时间
    private Paint ringPaint;
    private Paint handPaint;

    public KuqunAnchorPKWaitClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    /**
     * 初始化画笔
     */
    private void initPaints(Context context) {
        ringColor = Color.parseColor("#48c175");
        handColor = Color.WHITE;
        ringPaint = new Paint();
        ringPaint.setColor(ringColor);
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.FILL);
        handPaint = new Paint();
        handPaint.setColor(handColor);
        handPaint.setAntiAlias(true);
        handPaint.setStyle(Paint.Style.FILL);
        handPaint.setStrokeWidth(DensityUtils.dp2px(3.0f));
        handPaint.setStrokeJoin(Paint.Join.ROUND);
        handPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final float centerX = getWidth() / 2f;
        final float centerY = getHeight() / 2f;
        // The radius comes from the width alone, so the disc fills a square view.
        final float radius = getWidth() / 2f;
        // 画圆
        canvas.drawCircle(centerX, centerY, radius, ringPaint);
        // 画指针
        final float handLength = (radius * 3f) / 5f;
        // Elapsed over total as a fraction of a full turn; using cos and sin of π/2 minus the
        // angle measures clockwise from 12 o'clock. Example: 15 of 60 gives 90°, so the hand
        // points to 3 o'clock.
        final double rotateAngle = Math.toRadians(((double) elapsedDuration / totalDuration) * 360);
        final float handX = (float) (centerX + (handLength * Math.cos(Math.PI / 2 - rotateAngle)));
        final float handY = (float) (centerY - (handLength * Math.sin(Math.PI / 2 - rotateAngle)));
        canvas.drawLine(centerX, centerY, centerX, centerY - (handLength), handPaint);
        canvas.drawLine(centerX, centerY, handX, handY, handPaint);
    }

    /**
     * 设置进度
     */
    public void setProgress(int elapsedDuration, int totalDuration) {
        // Elapsed values above total are rejected and the previous values kept.
        if (elapsedDuration <= totalDuration) {
            this.elapsedDuration = elapsedDuration;
            this.totalDuration = totalDuration;
            postInvalidate();
        }
    }

    /**
     * 设置笔触宽度
     */
    public void setClockStrokeWidth(int size) {
        if (handPaint != null) {
            // Size is in pixels and takes effect on the next draw.
            handPaint.setStrokeWidth(size);
        }
    }
}
