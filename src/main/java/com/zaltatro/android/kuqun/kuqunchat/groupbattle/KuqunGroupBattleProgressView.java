/*
 * Composes a horizontal pill-shaped progress bar with an optional animated breath image that
 * follows the fill edge, plus a pulsing border. Callers push values through animateProgress, which
 * drives a reused ValueAnimator into the inner bar's setValues. Each bar draw in mode 1 with left
 * fill reports the edge x back through ProgressListener, and the outer view uses it to move the
 * image. setDisplayMode switches the bar between the value display and a centered result label;
 * setValues is ignored outside mode 1. The border pulse runs on its own repeating animator.
 * release cancels and drops both animators, while reset only stops animations and leaves the
 * values in place.
 */
package com.zaltatro.android.kuqun.kuqunchat.groupbattle;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltatro.android.kuqun.KuqunAttrs;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.skinpro.color.SkinColorUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;

/**
 * 横向双色进度条
 */
public class KuqunGroupBattleProgressView extends RelativeLayout {
    /**
     * The inner drawing view is added as the first child, so the breath image added later draws
     * above it.
     */
    private KuqunGroupBattleProgressBar progressBar;
    private ImageView breathImage;
    /**
     * A four-frame looping drawable, built the first time the bar has a width and a non-zero value
     * to report.
     */
    private AnimationDrawable breathFrames;
    /**
     * Reused across animateProgress calls and set to null by release.
     */
    private ValueAnimator progressAnimator;
    /**
     * The border pulse animator is created on the first setBreathing(true) and kept after cancel
     * so it can be reused.
     */
    private ValueAnimator breathAnimator;
    /**
     * Set by showBreath; while false, updateBreathPosition ignores bar callbacks even though the
     * listener stays installed.
     */
    private boolean active = false;
    /**
     * The breath image width used for centering; zero or less means the image's laid-out width is
     * used instead.
     */
    private int imageSize;
    /**
     * The latest max passed to animateProgress, read by the shared update listener so the reused
     * animator always scales against the newest max.
     */
    private long progressMaxItem;

    public KuqunGroupBattleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public KuqunGroupBattleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // 默认值
        int fillDirection = 1;
        // These defaults equal the bar's own field defaults, so a view with no attributes looks
        // the same as one with empty attributes.
        int trackColor = 0x33000000;
        int fillColor = 0xffff56a2;
        int paddingTop = 0;
        int paddingRight = 0;
        int paddingLeft = 0;
        int paddingBottom = 0;

        progressBar = new KuqunGroupBattleProgressBar(context);
        if (attrs != null) {
            // Indices 0 to 6 are read as fill direction, track color, fill color, then top,
            // bottom, left and right padding in pixels.
            TypedArray array = getResources().obtainAttributes(attrs, KuqunAttrs.styleable.de);
            if (array != null) {
                fillDirection = array.getInt(0, fillDirection);
                trackColor = array.getColor(1, trackColor);
                fillColor = array.getColor(2, fillColor);
                paddingTop = array.getDimensionPixelSize(3, paddingTop);
                paddingBottom = array.getDimensionPixelSize(4, paddingBottom);
                paddingLeft = array.getDimensionPixelSize(5, paddingLeft);
                paddingRight = array.getDimensionPixelSize(6, paddingRight);

                progressBar = new KuqunGroupBattleProgressBar(context);
                progressBar.setFillDirection(fillDirection);
                progressBar.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                // setColors takes the fill color first and the track color second.
                progressBar.setColors(fillColor, trackColor);

                array.recycle();
            }
        }

        // The bar fills the whole layout; its own padding, not layout margins, insets the drawn
        // pill.
        LayoutParams progressLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(progressBar, progressLayoutParams);
    }

    /**
     * 是否显示呼吸灯
     *
     * @param show 是否显示
     * @param imageW 图片尺寸，小于等于0时自适应
     */
    public void showBreath(boolean show, int imageW) {
        // Stored before the null checks, so a hide request stops position updates even if the
        // image was never created.
        this.active = show;
        this.imageSize = imageW;
        if (show && progressBar != null) {
            // The image is created once, so later calls keep its first layout size; imageSize,
            // which is used for centering, is still updated above.
            if (breathImage == null) {
                breathImage = new ImageView(getContext());
                breathImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The image is square when imageW > 0 (for example, 24 gives 24×24); otherwise
                // both dimensions wrap the drawable.
                int imageH = imageW <= 0 ? LayoutParams.WRAP_CONTENT : imageW;
                LayoutParams breathLayoutParams = new LayoutParams(imageW > 0 ? imageW : LayoutParams.WRAP_CONTENT, imageH);
                // Pinned to the top; after this only its x is changed, by updateBreathPosition.
                breathLayoutParams.addRule(ALIGN_PARENT_TOP);
                addView(breathImage, breathLayoutParams);
            }
            // Replaces any earlier listener; the bar calls it from onDraw only in mode 1 with fill
            // direction 1.
            progressBar.setListener(new KuqunGroupBattleProgressBar.ProgressListener() {
                @Override
                public void onProgress(long curItem, long maxItem, float position) {
                    updateBreathPosition(curItem, maxItem, position);
                }
            });

        } else if (!show && breathImage != null) {
            // Hiding stops the frames and the image, but the bar listener stays in place and is
            // muted through active.
            if (breathFrames != null) {
                breathFrames.stop();
            }
            breathImage.setVisibility(GONE);
        }
    }

    private void updateBreathPosition(long curItem, long maxItem, float position) {
        // A zero max gives no meaningful fraction, so nothing moves.
        if (!active || maxItem == 0) {
            return;
        }
        if (breathImage == null) {
            return;
        }
        // The image shows only while there is some progress; at zero it is hidden without stopping
        // the frames.
        breathImage.setVisibility(curItem > 0 ? VISIBLE : GONE);
        if (curItem == 0) {
            return;
        }
        // Centering width: for example, imageSize 0 with a laid-out image 30 px wide uses 30.
        int imageSizeF = imageSize > 0 ? imageSize : breathImage.getWidth();
        // Before layout the bar width is 0, so positioning waits for a later draw.
        if (progressBar.getWidth() > 0) {
            if (breathFrames == null) {
                breathFrames = new AnimationDrawable();
                breathFrames.addFrame(getResources().getDrawable(R.drawable.f8), 100);
                breathFrames.addFrame(getResources().getDrawable(R.drawable.f9), 100);
                breathFrames.addFrame(getResources().getDrawable(R.drawable.f_), 100);
                breathFrames.addFrame(getResources().getDrawable(R.drawable.fa), 100);
                breathFrames.setOneShot(false);
            }
            breathImage.setImageDrawable(breathFrames);
            // This runs on every bar draw, so the loop is started only when it is not already
            // running.
            if (!breathFrames.isRunning()) {
                breathFrames.start();
            }
            // Centers the image on the fill edge: position 60 with size 20 gives x = 50.
            breathImage.setX(position - imageSizeF / 2f);
        }
    }

    /**
     * 动画过渡设置进度
     * @param curItem 当前值
     * @param maxItem 最大值
     * @param isGift 是否为礼物，如果是那么进度条动画会先到最大值，再从0到当前值；否则从当前显示值直接过渡到当前值
     */
    public void animateProgress(long curItem, long maxItem, boolean isGift) {
        if (progressBar == null) {
            return;
        }
        // A running animation is cancelled, so the new value list starts from whatever the bar
        // currently holds.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }
        progressMaxItem = maxItem;
        if (progressAnimator == null) {
            progressAnimator = new ValueAnimator();
            // Added only once; animated floats are truncated to long before reaching the bar,
            // which clamps them to the max.
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = (float) animation.getAnimatedValue();
                    progressBar.setValues((long) animatedValue, progressMaxItem);
                }
            });
        }

        // getCurrentValue is the last value set on the bar, including a cancelled animation's
        // midpoint, so transitions start from what is on screen.
        if (progressBar.getCurrentValue() != curItem) {

            if (!isGift) {
                progressAnimator.setFloatValues(progressBar.getCurrentValue(), curItem);
            } else {
                // Gift sweep: showing 40 with max 100 and target 60 animates 40 → 100 → 0 → 60.
                progressAnimator.setFloatValues(progressBar.getCurrentValue(), maxItem, 0, curItem);
            }
            if (!progressAnimator.isStarted()) {
                // The whole value list shares one 300 ms duration, so the gift sweep moves faster
                // per unit than a plain transition.
                progressAnimator.setDuration(300);
                progressAnimator.start();
            }
        } else {
            if (!isGift) {
                // Same value and not a gift: there is no animation; only the max and the text are
                // refreshed.
                progressBar.setValues(curItem, maxItem);
            } else {
                // A gift at an unchanged value still plays the full sweep, for example 40 → 100 →
                // 0 → 40.
                progressAnimator.setFloatValues(progressBar.getCurrentValue(), maxItem, 0, curItem);
                if (!progressAnimator.isStarted()) {
                    progressAnimator.setDuration(300);
                    progressAnimator.start();
                }
            }
        }
    }

    /**
     * 展示模式，正常，胜利，失败
     * @param mode 模式
     */
    public void setDisplayMode(int mode){
        // Outside mode 1 the bar ignores setValues, so the stored current and max stay frozen
        // until mode 1 returns.
        if (progressBar != null){
            progressBar.setMode(mode);
        }
    }

    /**
     * 在进度条上显示单个值
     *
     * @param single 是否开启单个值显示
     */
    public void setOnlyShowCurrentValueText(boolean single) {
        if (progressBar != null) {
            progressBar.setSingleValueText(single);
        }
    }

    /**
     * 重置进度条（不包括进度值）
     */
    public void reset() {
        if (progressBar != null) {
            // The image is hidden only when breath is active; when inactive, showBreath has
            // already hidden it.
            if (active) {
                if (breathFrames != null) {
                    breathFrames.stop();
                }
                breathImage.setVisibility(GONE);
            }
            if (progressAnimator != null) {
                // Cancelling leaves the bar at whatever value the animation last set.
                progressAnimator.cancel();
            }
            // This also hides the border and redraws the bar.
            setBreathing(false);
        }
    }

    public void release() {
        // The frame drawable is only stopped; it stays on the image and the next position update
        // can start it again.
        if (breathFrames != null) {
            breathFrames.stop();
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator.removeAllUpdateListeners();
            // Setting this to null makes the next animateProgress build a fresh animator and
            // listener.
            progressAnimator = null;
        }

        if (breathAnimator != null) {
            breathAnimator.cancel();
            breathAnimator.removeAllUpdateListeners();
            // Likewise, the next setBreathing(true) builds a new border animator.
            breathAnimator=null;
        }
    }

    /**
     * 设置进度条文字显示位置
     *
     * @param left 是否靠左
     */
    public void setBarSide(boolean left, boolean reInvalidate) {
        if (progressBar != null) {
            // 1 puts the text at the left and 2 at the right; these are the two textAlign values
            // onDraw handles.
            int barSide = 2;
            if (left) {
                barSide = 1;
            }
            // Without reInvalidate, the new side appears on the next redraw triggered by something
            // else.
            if (reInvalidate) {
                progressBar.setTextAlignAndInvalidate(barSide);
            } else {
                progressBar.setTextAlign(barSide);
            }

        }
    }

    /**
     * 设置是否开启焦点呼吸灯
     *
     * @param enable 是否开启
     */
    public void setBreathing(boolean enable) {
         if (enable) {
            // The border flag is set before starting, so the update callbacks, which check it,
            // recolor from the first frame.
            progressBar.setShowBorder(true);

            if (breathAnimator == null) {
                if (Build.VERSION.SDK_INT >= 21){
                    // Same RGB at alpha 0, then fully opaque, then alpha 0 again: one 800 ms fade
                    // in and out per cycle, repeated forever.
                    breathAnimator = ValueAnimator.ofArgb(0xff0066, 0xffff0066, 0xff0066);
                    breathAnimator.setDuration(800);
                    breathAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    breathAnimator.addUpdateListener(animation -> onBreathColorUpdate(animation));
                }else {
                    // ofArgb needs API 21, so older versions animate a 0–1–0 fraction and turn it
                    // into an alpha in onBreathAlphaUpdate.
                    breathAnimator = ValueAnimator.ofFloat(0f, 1f, 0f);
                    breathAnimator.setDuration(800);
                    breathAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    breathAnimator.addUpdateListener(animation -> onBreathAlphaUpdate(animation));
                }

            }

            // A previously cancelled animator is reused and restarted here.
            if (!breathAnimator.isRunning()) {
                breathAnimator.start();
            }
        } else {
             if (DebugLog.isDebug()){
                 DebugLog.log("KuqunGroupBattleProgressView", "停止呼吸灯");
             }
            if (breathAnimator != null) {
                // Kept rather than set to null, so enabling again reuses it.
                breathAnimator.cancel();
            }

            progressBar.setShowBorder(false);
            // A redraw is needed because setShowBorder alone does not invalidate.
            progressBar.invalidate();
        }
    }

    private void onBreathColorUpdate(ValueAnimator animation) {
        // Skips recoloring while the border is hidden.
        if (progressBar.isShowBorder()) {
            int color = (Integer) animation.getAnimatedValue();
            progressBar.setBorderColor(color);
        }
    }

    private void onBreathAlphaUpdate(ValueAnimator animation) {
        if (progressBar.isShowBorder()) {
            Float alpha = (Float) animation.getAnimatedValue();
            // The animated fraction is passed as the alpha for the fixed border color.
            int color = SkinColorUtils.withAlpha(0xffff0066, alpha);
            progressBar.setBorderColor(color);
        }
    }

    /**
     * 设置进度条填充颜色
     *
     * @param color 颜色
     */
    public void setBarFillColor(int color) {
        if (progressBar != null) {
            progressBar.setFillColor(color);
        }
    }

    public void stopAnimations() {
        // Stops the border pulse and the breath frames, but leaves the progress animator and the
        // border flag unchanged.
        if (breathAnimator != null) {
            breathAnimator.cancel();
        }
        if (breathFrames != null) {
            breathFrames.stop();
        }
    }

    private static class KuqunGroupBattleProgressBar extends View {
        private Paint fillPaint;
        private Paint trackPaint;
        private Paint borderPaint;
        private TextPaint valueTextPaint;
        private TextPaint labelTextPaint;
        private RectF fillRect;
        private RectF borderRect;
        private RectF leftCapRect;
        private RectF rightCapRect;
        /**
         * setValues clamps this to maxValue.
         */
        private long currentValue;
        private long maxValue;

        private int fillColor = 0xffff56a2;
        private int trackColor = 0x33000000;
        private int valueTextColor = 0xffffffff;
        private float valueTextSize = 10f;
        private int labelTextColor = 0x80ffffff;
        private float labelTextSize = 10f;
        /**
         * 1 draws the value text at the left and 2 at the right; any other value draws no value
         * text.
         */
        private int textAlign = 1;
        /**
         * 1 fills from the left and reports edge positions; 2 fills from the right with no
         * listener callbacks.
         */
        private int fillDirection = 1;
        /**
         * Rebuilt by setValues and stays empty until the first call.
         */
        private String valueText = "";
        /**
         * The gap between the pill's padded edge and the value text.
         */
        private float textPadding = DisplayUtils.dipToPx(5.0F);
        private boolean showBorder;
        private boolean singleValueText;

        /**
         * 1 draws progress; any other value draws a centered label, with 3 selecting labels[0] and
         * the rest labels[1].
         */
        private int mode = 1;
        private String[] labels = {"胜利", "失败"};


        public KuqunGroupBattleProgressBar(Context context) {
            super(context);
            initPaints();
        }

        public KuqunGroupBattleProgressBar(Context context, AttributeSet attrs) {
            super(context, attrs);
            initPaints();
        }

        public KuqunGroupBattleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initPaints();
        }

        public interface ProgressListener {
            void onProgress(long curItem, long maxItem, float position);
        }

        /**
         * Called from onDraw, so its work runs on every redraw of the bar.
         */
        public ProgressListener listener;

        public void setListener(ProgressListener l) {
            this.listener = l;
        }

        private void initPaints() {
            fillPaint = new Paint();
            trackPaint = new Paint();
            borderPaint = new Paint();
            valueTextPaint = new TextPaint();
            labelTextPaint = new TextPaint();

            fillPaint.setAntiAlias(true);
            trackPaint.setAntiAlias(true);
            valueTextPaint.setAntiAlias(true);
            labelTextPaint.setAntiAlias(true);
            borderPaint.setAntiAlias(true);//抗锯齿

            fillPaint.setStyle(Paint.Style.FILL);
            trackPaint.setStyle(Paint.Style.FILL);
            borderPaint.setStyle(Paint.Style.STROKE);

            fillPaint.setColor(fillColor);
            trackPaint.setColor(trackColor);
            // The border starts in the fill color; setBorderColor replaces it while breathing.
            borderPaint.setColor(fillColor);
            borderPaint.setStrokeWidth(DisplayUtils.dipToPx(1f));

            valueTextPaint.setColor(valueTextColor);
            valueTextPaint.setTextSize(DisplayUtils.dipToPx(valueTextSize));

            labelTextPaint.setColor(labelTextColor);
            labelTextPaint.setTextSize(DisplayUtils.dipToPx(labelTextSize));
        }

        /**
         * 设置是否显示边框
         *
         * @param showBorder 是否显示
         */
        public void setShowBorder(boolean showBorder) {
            // Does not invalidate; callers redraw through setBorderColor or invalidate.
            this.showBorder = showBorder;
        }

        public boolean isShowBorder() {
            return showBorder;
        }

        /**
         * 设置边框颜色，建议在UI线程调用此方法
         *
         * @param color 边框颜色
         */
        public void setBorderColor(int color) {
            borderPaint.setColor(color);
            invalidate();
        }

        public void setFillDirection(int direction) {
            this.fillDirection = direction;
        }

        public void setTextAlign(int align) {
            this.textAlign = align;
        }

        public void setTextAlignAndInvalidate(final int align) {
            this.textAlign = align;
            invalidate();
        }

        /**
         * 是否只显示当前值的文本
         *
         * @param single 是否只显示当前值
         */
        public void setSingleValueText(boolean single) {
            this.singleValueText = single;
        }

        /**
         * Does not invalidate; it is used during setup and by setFillColor, which does.
         */
        public void setColors(int fillColor, int trackColor) {
            this.fillColor = fillColor;
            this.trackColor = trackColor;
            fillPaint.setColor(fillColor);
            trackPaint.setColor(trackColor);
        }

        public void setFillColor(int color) {
            // Redraws only when the color actually changes.
            if (color != fillColor) {
                setColors(color, trackColor);
                invalidate();
            }
        }

        public void setValues(long currentValue, long maxValue) {
            // Ignored outside mode 1, so values sent during a result display are dropped.
            if (mode != 1) {
                return;
            }
            boolean needInvalidate = false;
            // Clamps the value: for example, (120, 100) stores 100 and shows 100 / 100.
            if (currentValue > maxValue) {
                currentValue = maxValue;
            }

            if (currentValue != this.currentValue) {
                this.currentValue = currentValue;
                needInvalidate = true;
            }
            if (maxValue != this.maxValue) {
                this.maxValue = maxValue;
                needInvalidate = true;
            }
            // The text is rebuilt even when no value changed, so a changed singleValueText shows
            // on the next redraw.
            this.valueText = singleValueText ? String.valueOf(currentValue) : currentValue + " / " + maxValue;
            if (needInvalidate) {
                invalidate();
            }
        }

        public void setMode(int mode) {
            this.mode = mode;
            invalidate();
        }

        public long getCurrentValue() {
            return currentValue;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            final int width = getWidth();
            final int height = getHeight();
            final int paddingTop = getPaddingTop();
            final int paddingBottom = getPaddingBottom();
            final int paddingLeft = getPaddingLeft();
            final int paddingRight = getPaddingRight();
            // Half the inner height, so the track ends are semicircles; for example, height 24
            // with 2 px top and bottom padding gives 10.
            final float cornerRadius = (height - paddingTop - paddingBottom) / 2.0F;
            Paint.FontMetricsInt fontMetricsInt = valueTextPaint.getFontMetricsInt();
            // Baseline that centers the text vertically: top is negative, so with height 24, top
            // −10 and bottom 3, (24 − 3 − 10) / 2 + 10 = 15.
            int y = (getMeasuredHeight() - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top;
            // The float-coordinate drawRoundRect and drawArc overloads need API 21; older versions
            // reuse a cached RectF so no object is allocated per frame.
            if (Build.VERSION.SDK_INT >= 21) {
                canvas.drawRoundRect(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom, cornerRadius, cornerRadius, trackPaint);
            } else {
                if (fillRect == null) {
                    fillRect = new RectF();
                }
                fillRect.set(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom);
                canvas.drawRoundRect(fillRect, cornerRadius, cornerRadius, trackPaint);
            }
            if (showBorder) {
                if (Build.VERSION.SDK_INT >= 21) {
                    canvas.drawRoundRect(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom, cornerRadius, cornerRadius, borderPaint);
                } else {
                    if (borderRect == null) {
                        borderRect = new RectF();
                    }
                    borderRect.set(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom);
                    canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint);
                }
            }

            float l, t, r, b, centerX;
            // The edge x passed to the listener; it stays 0 when nothing is filled.
            float itemPosition = 0;

            switch (mode) {
                case 1:
                    // For example, 30 of 100 on a 200 px inner width gives a 60 px fill.
                    float progressPercent = currentValue * 1.0f / maxValue;
                    float realFillWidth = progressPercent * (width - paddingLeft - paddingRight);//真实的填充宽度

                    // Left fill uses three shapes: a pill when the fill is at least one diameter,
                    // a left half disc up to one radius, and a circle plus a rectangle in between.
                    if (this.fillDirection == 1) {
                        // 绘制填充(从左开始)
                        if (realFillWidth >= cornerRadius * 2) {
                            l = paddingLeft;
                            t = paddingTop;
                            r = l + realFillWidth;
                            b = height - paddingBottom;
                            if (Build.VERSION.SDK_INT >= 21) {
                                canvas.drawRoundRect(l, t, r, b, cornerRadius, cornerRadius, fillPaint);
                            } else {
                                if (leftCapRect == null) {
                                    leftCapRect = new RectF();
                                }
                                leftCapRect.set(l, t, r, b);
                                canvas.drawRoundRect(leftCapRect, cornerRadius, cornerRadius, fillPaint);
                            }
                            // The listener gets the fill's right edge, for example 60 in the case
                            // above.
                            itemPosition = r;
                        } else {
                            if (realFillWidth > 0) {
                                // Tiny fills, such as 6 px with radius 10, all show the same half
                                // disc and report its center x.
                                if (realFillWidth <= cornerRadius) {
                                    l = paddingLeft;
                                    t = paddingTop;
                                    r = l + cornerRadius * 2;
                                    b = height - paddingBottom;
                                    if (Build.VERSION.SDK_INT >= 21) {
                                        // Sweeping from 90° through 180° covers the left half of
                                        // the circle.
                                        canvas.drawArc(l, t, r, b, 90, 180, false, fillPaint);
                                    } else {
                                        if (rightCapRect == null) {
                                            rightCapRect = new RectF();
                                        }
                                        rightCapRect.set(l, t, r, b);
                                        canvas.drawArc(rightCapRect, 90, 180, false, fillPaint);
                                    }
                                    itemPosition = l + cornerRadius;
                                } else if (realFillWidth >= cornerRadius) {
                                    l = paddingLeft;
                                    centerX = l + cornerRadius;
                                    canvas.drawCircle(centerX, height / 2.0f, cornerRadius, fillPaint);
                                    itemPosition = l + realFillWidth;
                                    canvas.drawRect(centerX, paddingTop, itemPosition, height - paddingBottom, fillPaint);
                                }
                            }
                        }

                    } else if (this.fillDirection == 2) {
                        // 绘制填充(从右开始)

                        if (realFillWidth >= cornerRadius * 2) {
                            // Mirrors the left-fill shapes from the right edge; itemPosition is
                            // not set, since the listener only fires for direction 1.
                            if (Build.VERSION.SDK_INT >= 21) {
                                canvas.drawRoundRect(width - realFillWidth - paddingRight, paddingTop, width - paddingRight, height - paddingBottom, cornerRadius, cornerRadius, fillPaint);
                            } else {
                                if (leftCapRect == null) {
                                    leftCapRect = new RectF();
                                }
                                leftCapRect.set(width - realFillWidth - paddingRight, paddingTop, width - paddingRight, height - paddingBottom);
                                canvas.drawRoundRect(leftCapRect, cornerRadius, cornerRadius, fillPaint);
                            }
                        } else {
                            if (realFillWidth > 0) {
                                if (realFillWidth <= cornerRadius) {
                                    l = width - paddingRight - 2 * cornerRadius;
                                    t = paddingTop;
                                    r = width - paddingRight;
                                    b = height - paddingBottom;
                                    if (Build.VERSION.SDK_INT >= 21) {
                                        // Sweeping from −90° through 0° to 90° covers the right
                                        // half.
                                        canvas.drawArc(l, t, r, b, -90, 180, false, fillPaint);
                                    } else {
                                        if (rightCapRect == null) {
                                            rightCapRect = new RectF();
                                        }
                                        rightCapRect.set(l, t, r, b);
                                        canvas.drawArc(rightCapRect, -90, 180, false, fillPaint);
                                    }
                                } else if (realFillWidth > cornerRadius) {
                                    r = width - paddingRight;
                                    centerX = r - cornerRadius;
                                    canvas.drawCircle(centerX, height / 2.0f, cornerRadius, fillPaint);
                                    l = r - realFillWidth;
                                    t = paddingTop;
                                    canvas.drawRect(l, t, centerX, height - paddingBottom, fillPaint);
                                }
                            }
                        }
                    }
                    // The value text is drawn over the fill; right alignment measures the text to
                    // end it textPadding before the right padding.
                    if (textAlign == 1) {
                        canvas.drawText(valueText, textPadding + paddingLeft, y, valueTextPaint);
                    } else if (textAlign == 2) {
                        float valueTextWidth = valueTextPaint.measureText(valueText);
                        canvas.drawText(valueText, width - valueTextWidth - textPadding - paddingRight, y, valueTextPaint);
                    }
                    // Reports even at zero progress, and updateBreathPosition hides the image in
                    // that case.
                    if (listener != null && this.fillDirection == 1) {
                        listener.onProgress(currentValue, maxValue, itemPosition);
                    }
                    break;
                default:
                    // Mode 3 shows labels[0]; any other mode except 1 shows labels[1].
                    String label = labels[1];
                    if (mode == 3) {
                        label = labels[0];
                    }
                    float w = valueTextPaint.measureText(label);
                    // Centered across the full width, on the same baseline as the value text.
                    float x = (width - w) / 2f;
                    canvas.drawText(label, x, y, labelTextPaint);
                    break;
            }

        }
    }
}
