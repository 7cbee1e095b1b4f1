/*
 * Builds a round control button as a vertical LinearLayout: an optional tip line on top, an icon,
 * and a title below. The constructor flags fix the structure once: without a countdown the icon
 * container is a single KuqunTransImageView, with one it is a FrameLayout stacking a
 * ProgressRingView under a smaller icon. Callers then apply setIconStyle or setCountDownStyle
 * matching that mode, since each styles only its own container type while both share
 * setTextStyleAndSize. Later calls such as updateColors, setIconResource and setCountDownProgress
 * change the existing views in place, reusing the size and ring dimensions stored by the style
 * call.
 */
package com.zaltatro.android.kuqun.voicecard.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.util.DrawableUtils;
import com.zaltatro.android.kuqun.widget.KuqunTransImageView;
import com.zaltatro.common.utils.DensityUtils;

/**
 * 语音卡控制按钮（可带倒计时环）
 */
public class KuqunVoiceCardCtlButton extends LinearLayout {

    private boolean hasTopTips;
    private boolean hasCountDown;
    private TextView topTipsView;
    private View iconContainer;
    private TextView titleView;
    private KuqunTransImageView iconView;
    private ProgressRingView countDownView;
    /**
     * Both colors start as opaque white and are replaced by the style calls and updateColors.
     */
    private int bgColor = 0xFFFFFFFF;
    private int ringColor = 0xFFFFFFFF;

    /**
     * Size and ring dimensions are kept so updateColors can rebuild backgrounds without being
     * passed them again.
     */
    private int size;
    private int topMargin;
    private int ringWidth;
    private int ringPadding;
    private float duration;
    private boolean clockwise;

    public KuqunVoiceCardCtlButton(Context context, boolean hasCountDown, boolean hasTopTips) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(0x00000000);
        // Both flags must be stored before initViews runs, since it branches on them to pick the
        // view structure.
        this.hasCountDown = hasCountDown;
        this.hasTopTips = hasTopTips;
        setGravity(Gravity.CENTER);
        initViews(context);
    }

    private void initViews(Context context) {
        // Clears any children so the view tree is built from scratch each time.
        removeAllViews();
        // Without a countdown iconView and countDownView stay null, which is why later methods
        // check them before use.
        if (!hasCountDown) {
            iconContainer = new KuqunTransImageView(context);
        } else {
            iconContainer = new FrameLayout(context);
            iconView = new KuqunTransImageView(context);
            // The ring is added before the icon, so the icon is drawn on top of it in the
            // FrameLayout.
            countDownView = new ProgressRingView(context);

            ((FrameLayout) iconContainer).addView(countDownView);
            ((FrameLayout) iconContainer).addView(iconView);
        }

        if (hasTopTips) {
            LayoutParams topTipsLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            topTipsLayoutParams.bottomMargin = DensityUtils.dp2px(10.0F);
            topTipsLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

            topTipsView = new TextView(context);
            topTipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
            topTipsView.setLayoutParams(topTipsLayoutParams);
            // INVISIBLE rather than GONE keeps the tip's space in the layout, so nothing shifts
            // when setTopTipsText later shows it.
            topTipsView.setVisibility(INVISIBLE);

            this.addView(topTipsView);
        }

        LayoutParams iconLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Placeholder size; setTextStyleAndSize replaces it with the icon size.
        iconContainer.setLayoutParams(iconLayoutParams);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(titleLp);

        // Final child order from top to bottom: tips if any, icon container, title.
        this.addView(iconContainer);
        this.addView(titleView);
    }


    /**
     * 设置图标样式
     *
     * @param titleTopMargin title与图标之间的间距
     */
    public void setIconStyle(int bgColor, int textColor, int iconResId, String title, int iconSize, int titleTopMargin) {
        // Only a plain icon container is styled here; in countdown mode the values are stored and
        // the title set, but the icon itself is left untouched.
        setTextStyleAndSize(textColor, iconSize, titleTopMargin, title);
        this.bgColor = bgColor;
        this.size = iconSize;
        this.topMargin = titleTopMargin;
        if (iconContainer instanceof KuqunTransImageView) {
            // The background is built at the full icon size because the container itself is the
            // icon.
            iconContainer.setBackgroundDrawable(DrawableUtils.createBackgroundDrawable(bgColor, size));
            final ViewGroup.LayoutParams lp = iconContainer.getLayoutParams();
            lp.height = iconSize;
            lp.width = iconSize;
            ((KuqunTransImageView) iconContainer).setImageResource(iconResId);
            ((KuqunTransImageView) iconContainer).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
    }

    /**
     * 设置倒计时图标样式
     *
     * @param iconSize    按钮直径
     * @param ringWidth   计数环的宽度
     * @param ringPadding 图标与计数环的距离
     * @param clockwise   为true时计数环随进度缩短，为false时随进度增长
     */
    public void setCountDownStyle(int bgColor, int ringColor, int textColor, int iconResId, String title, int iconSize, int ringWidth, int ringPadding,
                                  int titleTopMargin, boolean clockwise) {
        // Only the FrameLayout container is styled here; in plain mode the values are stored and
        // the title set, but the icon is left untouched.
        setTextStyleAndSize(textColor, iconSize, titleTopMargin, title);
        this.bgColor = bgColor;
        this.ringColor = ringColor;
        this.size = iconSize;
        this.ringWidth = ringWidth;
        this.ringPadding = ringPadding;
        this.topMargin = titleTopMargin;
        this.clockwise = clockwise;

        if (iconContainer instanceof FrameLayout) {
            if (iconView != null) {
                iconView.setImageResource(iconResId);
                iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // The inner icon is shrunk by ring width plus padding on each side, e.g. 60 - 2 *
                // (3 + 4) = 46.
                iconView.setBackgroundDrawable(DrawableUtils.createBackgroundDrawable(bgColor, iconSize - (ringWidth + ringPadding) * 2));
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) iconView.getLayoutParams();
                flp.gravity = Gravity.CENTER;
                flp.width = flp.height = iconSize - (ringWidth + ringPadding) * 2;
            }

            if (countDownView != null) {
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) countDownView.getLayoutParams();
                // The ring fills the whole button diameter, so it draws around the smaller icon.
                flp.height = iconSize;
                flp.width = iconSize;

                // setRingStyle does not invalidate, so the new style appears on the ring's next
                // draw.
                countDownView.setRingStyle(ringColor, ringWidth, clockwise);
            }
        }
    }

    /**
     * Last icon size given to a style call, or 0 before any style call.
     */
    public int getCurrentSize() {
        return size;
    }

    /**
     * Relies on size and ring values from an earlier style call; before one, size is 0 and the
     * backgrounds are built at that size.
     */
    public void updateColors(int bgColor, int ringColor, int textColor) {
        this.bgColor = bgColor;
        this.ringColor = ringColor;
        titleView.setTextColor(textColor);
        if (iconContainer instanceof KuqunTransImageView) {
            iconContainer.setBackgroundDrawable(DrawableUtils.createBackgroundDrawable(this.bgColor, size));
        } else if (iconContainer instanceof FrameLayout) {
            if (iconView != null) iconView.setBackgroundDrawable(DrawableUtils.createBackgroundDrawable(this.bgColor, size - (ringWidth + ringPadding) * 2));
            if (countDownView != null) countDownView.setRingStyle(this.ringColor, ringWidth, clockwise);
        }
    }

    public void setTitleText(String text) {
        // Null or empty text is ignored, so the title cannot be cleared through this method.
        if (titleView != null && !TextUtils.isEmpty(text)) titleView.setText(text);
    }

    public void setIconResource(int iconResId) {
        if (iconContainer instanceof KuqunTransImageView) {
            ((KuqunTransImageView) iconContainer).setImageResource(iconResId);
        } else if (iconContainer instanceof FrameLayout) {
            if (iconView != null) iconView.setImageResource(iconResId);
        }
    }

    /**
     * Does nothing without a countdown; the ring draws the fraction progress / duration, so both
     * must use the same unit.
     */
    public void setCountDownProgress(float progress, float duration) {
        if (countDownView != null) {
            this.duration = duration;
            countDownView.setProgress(progress, duration);
        }
    }

    public float getCountDownDuration() {
        // Reads the duration from the ring view and returns 0 when there is none.
        return countDownView != null ? countDownView.getDuration() : 0.0f;
    }

    /**
     * Does nothing when the button was built without tips; the first call makes the tip visible.
     */
    public void setTopTipsText(String btnTip) {
        if (topTipsView != null) {
            if (topTipsView.getVisibility() != VISIBLE) {
                topTipsView.setVisibility(VISIBLE);
            }
            topTipsView.setText(btnTip);
        }
    }

    /**
     * Shared by both style calls: sets the title and its top margin, and makes the icon container
     * an iconSize square.
     */
    private void setTextStyleAndSize(int textColor, int iconSize, int titleTopMargin, String title) {
        titleView.setText(title);
        titleView.setTextColor(textColor);
        LayoutParams titleLp = (LayoutParams) titleView.getLayoutParams();
        titleLp.topMargin = titleTopMargin;

        LayoutParams lp = (LayoutParams) iconContainer.getLayoutParams();
        lp.height = iconSize;
        lp.width = iconSize;

        if (topTipsView != null) {
            // Resets the tip text and color, but the tip stays hidden until setTopTipsText is
            // called.
            topTipsView.setText("00:00");
            topTipsView.setTextColor(textColor);
        }
    }

    /**
     * Draws a single arc inset by half the stroke width so the round stroke stays inside the view
     * bounds.
     */
    private static final class ProgressRingView extends View {
        private boolean clockwise = true;
        private float progress;
        private float duration;
        private Paint ringPaint = new Paint();

        private int ringColor = 0x00000000;
        private int ringWidth;
        private RectF arcBounds = new RectF();

        public ProgressRingView(Context context) {
            super(context);
        }

        public void setRingStyle(int ringColor, int ringWidth, boolean clockwise) {
            this.ringColor = ringColor;
            this.ringWidth = ringWidth;
            this.clockwise = clockwise;
        }

        public void setProgress(float progress, float duration) {
            this.progress = progress;
            this.duration = duration;
            invalidate();
        }

        public float getDuration() {
            return duration;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            final int w = getWidth();
            final int h = getHeight();

            ringPaint.setColor(ringColor);
            ringPaint.setAntiAlias(true);
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setDither(true);
            ringPaint.setStrokeWidth(ringWidth);
            ringPaint.setStrokeCap(Paint.Cap.ROUND);

            // Angles follow Canvas: 0 at three o'clock, growing clockwise. With clockwise,
            // progress 15 of 60 gives sweep 270 from start 0, ending at twelve o'clock, so the arc
            // shrinks as progress grows; otherwise it starts at 270 (twelve o'clock) and sweeps
            // 90. A duration of 0, the default before setProgress, makes the float division give
            // NaN or infinity rather than throw.
            final float p = clockwise ? (1.0f - progress / duration) * 360.0f : progress / duration * 360.0f;
            final float s = clockwise ? progress / duration * 360.0f - 90.0f : 270.0f;

            final float lineWidth = ringWidth / 2.0f;
            // The float-coordinate drawArc overload exists from API 21; older versions go through
            // the reused RectF so onDraw does not allocate.
            if (Build.VERSION.SDK_INT >= 21) {
                canvas.drawArc(lineWidth, lineWidth, w - lineWidth, h - lineWidth, s, p, false, ringPaint);
            } else {
                arcBounds.set(lineWidth, lineWidth, w - lineWidth, h - lineWidth);
                canvas.drawArc(arcBounds, s, p, false, ringPaint);
            }
        }
    }
}
