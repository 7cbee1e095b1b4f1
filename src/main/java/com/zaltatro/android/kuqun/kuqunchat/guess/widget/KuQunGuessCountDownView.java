/*
 * Shows a circular countdown as a ring drawn in two colors, split at the current angle, around an
 * inset rounded panel. The panel holds either the remaining-time text or a result image.
 * startCountDown drives a single reusable ValueAnimator from 0 to 360 over the given milliseconds.
 * On each frame it passes the angle to the ring, and on every fifth frame it rewrites the
 * remaining time. setAnswerResult swaps the time text for a right or wrong image once the round is
 * settled.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.AvatarLoader;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.utils.DrawableUtils;
import com.zaltatro.common.utils.DisplayUtils;

public class KuQunGuessCountDownView extends FrameLayout {

    private TextView timeText;
    private ImageView resultIcon;
    private FrameLayout contentLayout;
    private CountDownRingView ringView;
    private ValueAnimator countDownAnimator;
    /**
     * Frames seen since the last startCountDown, used to limit text updates to every fifth frame.
     */
    private volatile int frameCount = 0;

    public KuQunGuessCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public KuQunGuessCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        contentLayout = new FrameLayout(context);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int margin = DisplayUtils.dip2px(context, 8);
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;
        layoutParams.topMargin = margin;
        // The panel is inset 8 dp on every side, so the ring drawn behind it stays visible around
        // its edge.
        layoutParams.bottomMargin = margin;
        contentLayout.setLayoutParams(layoutParams);

        resultIcon = new ImageView(context);
        LayoutParams resultParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        resultIcon.setLayoutParams(resultParams);
        resultIcon.setScaleType(ImageView.ScaleType.FIT_XY);

        timeText = new TextView(context);
        LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        timeText.setLayoutParams(textParams);
        timeText.setGravity(Gravity.CENTER);
        timeText.setTextSize(12);
        timeText.setTextColor(Color.WHITE);

        ringView = new CountDownRingView(context);
        LayoutParams ringParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ringView.setLayoutParams(ringParams);

        // The ring is added first, so it is drawn underneath the panel.
        addView(ringView);
        addView(contentLayout);
        contentLayout.addView(resultIcon);
        contentLayout.addView(timeText);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int margin = DisplayUtils.dip2px(getContext(), 8);
        // The corner radius is the view height minus 8 dp. At 2 px per dp and a 100 px tall view
        // that gives 100 - 16 = 84 px, while the panel itself is 84 px tall.
        int corner = h - margin;
        contentLayout.setBackgroundDrawable(DrawableUtils.createRoundDrawable(getResources().getColor(com.zaltatro.common.R.color.white_20alpha), corner));
    }

    public void setTextViewContent(String content) {
        // Null or empty content is ignored, which keeps the previous text.
        if (timeText != null && !TextUtils.isEmpty(content)) {
            timeText.setText(content);
        }
    }

    public void setImageViewResource(int resId) {
        if (resultIcon != null) resultIcon.setImageResource(resId);
    }

    public void setTextViewShow(boolean showTextView) {
        if (timeText != null) timeText.setVisibility(showTextView ? VISIBLE : GONE);
    }

    public void setImageViewShow(boolean showImageView) {
        if (resultIcon != null) resultIcon.setVisibility(showImageView ? VISIBLE : GONE);
    }

    public void setAnswerResult(boolean isRight) {
        // Hides the time text and shows the image, choosing the drawable by isRight.
        timeText.setVisibility(View.GONE);
        resultIcon.setVisibility(View.VISIBLE);
        resultIcon.setImageResource(isRight ? R.drawable.ee : R.drawable.ed);
    }

    /**
     * duration is in milliseconds and goes to ValueAnimator.setDuration, which throws on a
     * negative value.
     */
    public void startCountDown(final int duration) {
        // The animator and its listeners are created on the first call only; later calls reuse
        // them with a new duration.
        if (countDownAnimator == null) {
            countDownAnimator = ValueAnimator.ofInt(0, 360);
            countDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    // refresh the remaining time only every fifth frame
                    if (frameCount % 5 == 0) {
                        // Remaining time is the total duration minus the time played, for example
                        // 10000 - 2500 = 7500 ms. A negative result near the end is skipped rather
                        // than shown.
                        long time = animation.getDuration() - countDownAnimator.getCurrentPlayTime();
                        if (time >= 0) {
                            timeText.setText(AvatarLoader.formatTime(time));
                        }
                    }
                    frameCount++;
                    ringView.setProgress(value);
                }
            });
            countDownAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Ending or cancelling sets the angle to 360, where the remaining-time arc has
                    // zero sweep and only the background color shows.
                    ringView.setProgress(360);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    ringView.setProgress(360);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        frameCount = 0;
        // Cancelling first stops a countdown already in progress. If one is running, the cancel
        // listener briefly sets the ring to 360 before the restart.
        countDownAnimator.cancel();
        countDownAnimator.setDuration(duration);
        // Shows the full duration at once, before the first animation frame arrives.
        timeText.setText(AvatarLoader.formatTime(duration));
        countDownAnimator.start();
    }

    /**
     * Its progress value is an angle in degrees from 0 to 360, measured clockwise from the top.
     */
    private static class CountDownRingView extends View {

        private Paint bgPaint;
        private Paint progressPaint;
        private int strokeWidth;
        private RectF arcRect;
        private int progress;

        public CountDownRingView(Context context) {
            super(context);
            initPaints(context);
        }

        private void initPaints(Context context) {
            strokeWidth = DisplayUtils.dip2px(context, 4);
            bgPaint = new Paint();
            bgPaint.setColor(context.getResources().getColor(com.zaltatro.common.R.color.white_20alpha));
            bgPaint.setAntiAlias(true);
            bgPaint.setStyle(Paint.Style.STROKE);
            bgPaint.setStrokeWidth(strokeWidth);

            progressPaint = new Paint();
            progressPaint.setColor(Color.parseColor("#ffeb40"));
            progressPaint.setAntiAlias(true);
            progressPaint.setStyle(Paint.Style.STROKE);
            progressPaint.setStrokeWidth(strokeWidth);

            arcRect = new RectF();
        }

        public void setProgress(int percentage) {
            this.progress = percentage;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Insets the arc bounds by half the stroke width so the 4 dp stroke stays inside the
            // view.
            int left = strokeWidth / 2;
            int top = strokeWidth / 2;
            arcRect.set(left, top, getWidth() - left, getHeight() - top);

            int startAngle = -90;
            int sweepAngle = progress;

            // The background arc runs clockwise from the top through the elapsed angle.
            canvas.drawArc(arcRect, startAngle, sweepAngle, false, bgPaint);
            // The yellow arc runs counterclockwise from the top through the remaining 360 -
            // progress degrees, so the two arcs together close the circle. At progress 90, the
            // background covers the top-right quarter and yellow covers the other three quarters.
            canvas.drawArc(arcRect, startAngle, 0 - (360 - sweepAngle), false, progressPaint);
        }
    }
}
