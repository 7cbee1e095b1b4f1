/*
 * Draws a tug-of-war bar for two PK counts: a capsule whose left fill runs from the left circle to
 * a dividing point and whose right fill runs from there to the right circle, with each count
 * printed beside its circle and a middle icon over the divide. initAttributes reads the XML
 * styling once, builds the paints and decodes the bitmaps. onSizeChanged then derives the vertical
 * offset, the side icon rectangles and the middle icon's half width from the view size. onDraw
 * combines all of these, and setCounts stores new counts and requests a redraw.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.android.kuqun.KuqunRes;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.utils.DensityUtils;

/**
 * 主播PK进度条
 */
public class KuqunAnchorPKProgressView extends View {
    private static final float PADDING = DensityUtils.dp2px(10.0f); // 文字边界padding
    private static final float MIN_HEIGHT = DensityUtils.dp2px(17.0f); // 最小高度
    /**
     * Extra width added to the two end zones when onMeasure computes the minimum width.
     */
    private static final float EXTRA_WIDTH = DensityUtils.dp2px(20.0f);
    private int leftColor; // 左手边颜色
    private int rightColor; // 右手边颜色
    private int leftTextColor; // 左手边文字颜色
    private int rightTextColor; // 右手边文字颜色
    /**
     * Height of the capsule in pixels, 17dp by default; each end circle's radius is half of it.
     */
    private int barHeight; // 底座高度
    private Paint leftPaint;
    private Paint rightPaint;
    private Paint leftTextPaint;
    private Paint rightTextPaint;
    private Paint bitmapPaint;
    private Paint borderPaint;
    private int leftCount; // 左手边次数
    private int rightCount; // 右手边次数
    private Bitmap leftIcon; // 左右圆内图标
    private Bitmap middleIcon; // 中间图标
    private int viewWidth; // 控件宽度
    private int viewHeight;
    private RectF leftIconRect; // 左手边图标范围
    private RectF rightIconRect; // 右手边图标范围
    private RectF middleIconRect; // 中间图标范围
    private float middleX; // 中间分割的位置
    private float offsetY; // 垂直偏移
    /**
     * Width over height of the middle bitmap; onSizeChanged multiplies it by the view height to
     * get the icon's drawn width.
     */
    private float iconRatio; // 中间图标比率
    /**
     * Half the middle icon's drawn width; onDraw uses it to centre or clamp the icon around the
     * divide.
     */
    private float middleHalfWidth;
    /**
     * How far the darker inner circles and the side icon rectangles sit inside each end circle.
     */
    private int strokeInset;
    private int textGap;

    public KuqunAnchorPKProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KuqunAnchorPKProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    /**
     * 初始化属性
     */
    private void initAttributes(AttributeSet attrs) {
        // The paints, bitmaps and rectangles are created only here and only when attrs is
        // non-null, so drawing depends on the view being inflated from XML.
        if (attrs != null) {
            final TypedArray typedArray = getResources().obtainAttributes(attrs, KuqunRes.Styleable.anchorPKProgressView);
            if (typedArray != null) {
                // Styleable indices are positional: 0 and 1 are the fill colours, 2 and 3 the
                // icons, 4 and 5 the text colours, 6 the bar height.
                leftColor = typedArray.getColor(0, Color.parseColor("#39bfbb"));
                rightColor = typedArray.getColor(1, Color.parseColor("#ffba2c"));
                leftTextColor = typedArray.getColor(4, Color.parseColor("#004341"));
                rightTextColor = typedArray.getColor(5, Color.parseColor("#822800"));
                barHeight = typedArray.getDimensionPixelSize(6, DensityUtils.dp2px(17.0f));
                int leftResourceId = typedArray.getResourceId(2, R.drawable.e5);
                int middleResourceId = typedArray.getResourceId(3, R.drawable.bx);
                // The resource ids were already copied out, so the array can be recycled before
                // the bitmaps are decoded.
                typedArray.recycle();
                initPaints();
                leftIcon = BitmapFactory.decodeResource(getResources(), leftResourceId);
                middleIcon = BitmapFactory.decodeResource(getResources(), middleResourceId);
                // Example: a 60x40 bitmap gives 1.5; with a 20px view height the icon is drawn
                // 30px wide, so middleHalfWidth becomes 15.
                iconRatio = middleIcon.getWidth() * 1f / middleIcon.getHeight();
                leftIconRect = new RectF();
                rightIconRect = new RectF();
                middleIconRect = new RectF();
                strokeInset = DensityUtils.dp2px(2.0f);
                textGap = DensityUtils.dp2px(2.0f);
            }
        }
    }

    /**
     * 初始化Paint
     */
    private void initPaints() {
        leftPaint = new Paint();
        leftPaint.setColor(leftColor);
        leftPaint.setAntiAlias(true);
        leftPaint.setStyle(Paint.Style.FILL);

        rightPaint = new Paint();
        rightPaint.setColor(rightColor);
        rightPaint.setAntiAlias(true);
        rightPaint.setStyle(Paint.Style.FILL);

        leftTextPaint = new Paint();
        leftTextPaint.setAntiAlias(true);
        leftTextPaint.setColor(leftTextColor);
        leftTextPaint.setTextAlign(Paint.Align.LEFT);
        leftTextPaint.setTextSize(DensityUtils.dp2px(11.0f));

        rightTextPaint = new Paint();
        rightTextPaint.setAntiAlias(true);
        rightTextPaint.setColor(rightTextColor);
        rightTextPaint.setTextAlign(Paint.Align.RIGHT);
        rightTextPaint.setTextSize(DensityUtils.dp2px(11.0f));

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float radius = barHeight / 2f;
        // Shifts down by offsetY so the bar, circles and numbers sit vertically centred in a view
        // taller than barHeight; the shift is undone before the middle icon is drawn.
        canvas.translate(0, offsetY);
        // 画出左右圆点
        canvas.drawCircle(radius, radius, radius, leftPaint);
        canvas.drawCircle(viewWidth - radius, radius, radius, rightPaint);
        // 左右圆及文字占用的宽度
        final float leftTotalWidth = radius * 2 + textGap + PADDING + leftTextPaint.measureText(String.valueOf(leftCount));
        final float rightTotalWidth = radius * 2 + textGap + PADDING + rightTextPaint.measureText(String.valueOf(rightCount));
        final float leftMaxX = leftTotalWidth;
        final float rightMaxX = viewWidth - rightTotalWidth;
        final float maxWidth = rightMaxX - leftMaxX; // 最长距离
        // 分界线
        if (leftCount == rightCount) {
            middleX = viewWidth / 2;
            middleIconRect.set(middleX - middleHalfWidth, 0, middleX + middleHalfWidth, viewHeight);
        } else {
            final float leftRatio = leftCount * 1f / (leftCount + rightCount); // 左手边比率
            final float rightRatio = rightCount * 1f / (leftCount + rightCount); // 右手边比率
            if (leftRatio > 0 && rightRatio > 0) // 普通情况
            {
                // Example: width 300, leftMaxX 40 and rightMaxX 260 give maxWidth 220; counts 3
                // and 1 give ratio 0.75, so middleX = 40 + 165 = 205.
                middleX = leftMaxX + (maxWidth) * leftRatio;
                // Only the icon rectangle is clamped to stay inside the limits; the fills still
                // meet at middleX.
                if (middleX - leftMaxX < middleHalfWidth) // 太靠左边
                {
                    middleIconRect.set(leftMaxX, 0, leftMaxX + 2 * middleHalfWidth, viewHeight);
                } else if (rightMaxX - middleX < middleHalfWidth) // 太靠右边
                {
                    middleIconRect.set(rightMaxX - 2 * middleHalfWidth, 0, rightMaxX, viewHeight);
                } else {
                    middleIconRect.set(middleX - middleHalfWidth, 0, middleX + middleHalfWidth, viewHeight);
                }
            } else if (leftRatio == 0 && rightRatio > 0) // 完全右边
            {
                // When one side is zero the divide is pinned at that side's limit, and the icon is
                // drawn inward from it.
                middleX = leftMaxX;
                middleIconRect.set(middleX, 0, middleX + 2 * middleHalfWidth, viewHeight);
            } else if (leftRatio > 0 && rightRatio == 0) // 完全左边
            {
                middleX = rightMaxX;
                middleIconRect.set(middleX - 2 * middleHalfWidth, 0, middleX, viewHeight);
            }
        }
        // The fills run from circle centre to circle centre, so the end circles drawn above round
        // off both ends.
        canvas.drawRect(radius, 0, middleX, barHeight, leftPaint);
        canvas.drawRect(middleX, 0, viewWidth - radius, barHeight, rightPaint);
        // 画左右圆内边框及图标
        borderPaint.setColor(Color.parseColor("#7f004341"));
        canvas.drawCircle(radius, radius, radius - strokeInset, borderPaint);
        borderPaint.setColor(Color.parseColor("#7f822b00"));
        canvas.drawCircle(viewWidth - radius, radius, radius - strokeInset, borderPaint);
        // The same leftIcon bitmap is drawn into both side rectangles.
        canvas.drawBitmap(leftIcon, null, leftIconRect, bitmapPaint);
        canvas.drawBitmap(leftIcon, null, rightIconRect, bitmapPaint);
        // 画出左右数字
        final float leftTextY = barHeight / 2 + (leftTextPaint.getFontMetrics().bottom - leftTextPaint.getFontMetrics().top) / 2 - leftTextPaint.getFontMetrics().bottom;
        final float rightTextY = barHeight / 2 + (rightTextPaint.getFontMetrics().bottom - rightTextPaint.getFontMetrics().top) / 2 - rightTextPaint.getFontMetrics().bottom;
        // Left text is left-aligned just after the left circle; right text is right-aligned just
        // before the right circle.
        canvas.drawText(String.valueOf(leftCount), radius * 2 + textGap, leftTextY, leftTextPaint);
        canvas.drawText(String.valueOf(rightCount), viewWidth - (radius * 2 + textGap), rightTextY, rightTextPaint);
        // Undoes the shift so the middle icon rectangle, which spans 0 to viewHeight, covers the
        // full view height.
        canvas.translate(0, -offsetY);
        canvas.drawBitmap(middleIcon, null, middleIconRect, bitmapPaint);
    }

    /**
     * 获取中间线的位置
     */
    public float getMiddleLinePositionX() {
        // Divide position in pixels from the last onDraw; it is 0 before the first draw.
        return middleX;
    }

    /**
     * 设置左右双方次数
     */
    public synchronized void setCounts(int leftCount, int rightCount) {
        // Negative counts are ignored and the old ones kept; postInvalidate lets this be called
        // off the UI thread.
        if (leftCount >= 0 && rightCount >= 0) {
            this.leftCount = leftCount;
            this.rightCount = rightCount;
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // An exact height spec is raised to at least MIN_HEIGHT, while any other mode uses
        // MIN_HEIGHT. Width has a floor of (17 + 10) × 2 + 20 = 74dp, and a non-exact width spec
        // gets exactly that floor.
        int defaultHeight = heightMode == MeasureSpec.EXACTLY ? (int) Math.max(heightSize, MIN_HEIGHT) : (int) MIN_HEIGHT;
        int defaultWidth = widthMode == MeasureSpec.EXACTLY ? (int) Math.max((defaultHeight + PADDING) * 2 + EXTRA_WIDTH, widthSize) : (int) ((defaultHeight + PADDING) * 2 + EXTRA_WIDTH);
        setMeasuredDimension(defaultWidth, defaultHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        // Example: a 24px view with a 17px bar gives an offset of 3.5px.
        offsetY = (this.viewHeight - barHeight) / 2f;
        middleHalfWidth = viewHeight * iconRatio / 2f;
        int extraStroke = DensityUtils.dp2px(1.0f);
        // Example: bar 17, inset 2 and extra 1 give 14, so the left icon spans 3 to 14 on both
        // axes; the right rectangle mirrors it from the right edge.
        int leftIconLength = barHeight - strokeInset - extraStroke; // 左边图标矩形长度
        leftIconRect.set(strokeInset + extraStroke, strokeInset + extraStroke, leftIconLength, leftIconLength);
        rightIconRect.set(viewWidth - leftIconLength, strokeInset + extraStroke, viewWidth - strokeInset - extraStroke, leftIconLength);
    }
}
