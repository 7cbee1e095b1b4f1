/*
 * Draws a pie-shaped countdown: a transparent wedge for the elapsed angle and a translucent white
 * wedge for the rest. startCountDown runs an animator from 0 to 360 degrees over the given time
 * and feeds setProgress, which redraws. The animator shows the view on start. On end or cancel it
 * forces progress to 360 and hides the view. The animator is built once and reused for later
 * countdowns.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zaltatro.common.R;

/**
 * 扇形倒计时view, 开始倒计时时可见, 一次倒计时后隐藏
 */
public class ArcCountDownView extends View {

    /**
     * Colour of the elapsed wedge. It is fully transparent, so only the remaining wedge is
     * visible.
     */
    private Paint progressPaint;
    /**
     * 剩余弧形颜色
     */
    private Paint remainPaint;
    /**
     * 当前角度
     */
    private int progress;

    private RectF arcBounds;
    private ValueAnimator countDownAnimator;
    /**
     * Counts animator updates in the current run, so only every tenth one redraws. Each
     * startCountDown resets it.
     */
    private int tickCount;


    public ArcCountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context) {
        progressPaint = new Paint();
        progressPaint.setColor(0x00000000);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);

        remainPaint = new Paint();
        remainPaint.setColor(context.getResources().getColor(R.color.white_20alpha));
        remainPaint.setAntiAlias(true);
        remainPaint.setStyle(Paint.Style.FILL);

        arcBounds = new RectF();
    }

    /**
     * 设置当前角度
     */
    public void setProgress(int angel) {
        // Expects 0 to 360. onDraw uses it as the elapsed sweep.
        this.progress = angel;
        invalidate();
    }

    /**
     * 开始倒计时
     *
     * @param duration 倒计时时长, 毫秒
     */
    public void startCountDown(int duration) {
        // Created on the first countdown and kept, so the listeners are attached only once.
        if (countDownAnimator == null) {
            countDownAnimator = ValueAnimator.ofInt(0, 360);
            countDownAnimator.setInterpolator(new LinearInterpolator());
            countDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    // 首帧, 10帧更新一次
                    if (ArcCountDownView.this.tickCount % 10 == 0) {
                        ArcCountDownView.this.setProgress(value);
                    }
                    ArcCountDownView.this.tickCount++;
                }
            });
            countDownAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    ArcCountDownView.this.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Forces a full sweep with no remaining arc, since the throttled updates may
                    // have skipped the last value.
                    ArcCountDownView.this.setProgress(360);
                    ArcCountDownView.this.setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    ArcCountDownView.this.setProgress(360);
                    ArcCountDownView.this.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        this.tickCount = 0;
        // Cancelling a run in progress fires onAnimationCancel and hides the view. start then
        // fires onAnimationStart and shows it again.
        countDownAnimator.cancel();
        countDownAnimator.setDuration(duration);
        countDownAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Bounds cover the whole view, so a non-square view gives an oval.
        arcBounds.set(0, 0, getWidth(), getHeight());
        // -90 starts at the top. The elapsed wedge sweeps clockwise by progress degrees.
        canvas.drawArc(arcBounds, -90, progress, true, progressPaint);
        // The remaining wedge sweeps counter-clockwise from the top by 360 - progress. Progress 90
        // leaves a 270-degree wedge; at 360 nothing is drawn.
        canvas.drawArc(arcBounds, -90, 0 - (360 - progress), true, remainPaint);
    }

}
