/*
 * Paints its own background in onDraw, beneath the icon and the two text rows. First comes a
 * horizontal-gradient rounded rectangle, then a second gradient cut to the progress fraction, then
 * a white overlay and a white band. Each animation setter only stores its value and invalidates,
 * so whoever runs the level-up animation calls them every frame. setGradientColors also picks the
 * text colour from the first background colour.
 */
package com.zaltatro.android.kuqun.kuqunchat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A small card of the member card (rich level, group): icon, title and value over a rounded
 * background whose lighter colour fills the progress part; flash, shine and a sweeping light
 * are drawn on top while the level-up animation runs.
 */
public class KuqunIconCardView extends LinearLayout {

    private final ImageView iconView;
    private final TextView titleView;
    private final TextView valueView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Kept at two entries, because setGradientColors doubles a single colour and a LinearGradient
     * needs at least two colours.
     */
    private int[] backColors = {Color.GRAY, Color.GRAY};
    private int[] progressColors = {Color.LTGRAY, Color.LTGRAY};
    private long progress;
    private long max;
    private float flashAlpha;
    private float shineAlpha;
    private boolean sweeping;
    private float sweepX;

    public KuqunIconCardView(Context context) {
        this(context, null);
    }

    public KuqunIconCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default; without this line neither the background nor the
        // effects would appear.
        setWillNotDraw(false);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(context);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        addView(iconView, new LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        valueView = new TextView(context);
        valueView.setTextColor(Color.WHITE);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        texts.addView(titleView);
        texts.addView(valueView);
        addView(texts);
    }

    public void setTitleAndValue(CharSequence title, CharSequence value) {
        titleView.setText(title);
        valueView.setText(value);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    /** max 0 shows no progress. */
    public void setProgress(long progress, long max) {
        this.progress = progress;
        this.max = max;
        invalidate();
    }

    public void setBackgroundColors(int backColor, int progressColor) {
        setGradientColors(new int[]{backColor, backColor}, new int[]{progressColor, progressColor});
    }

    public void setGradientColors(int[] backColors, int[] progressColors) {
        // A one-colour array is doubled; an empty array throws ArrayIndexOutOfBoundsException.
        this.backColors = backColors.length > 1 ? backColors : new int[]{backColors[0], backColors[0]};
        this.progressColors = progressColors.length > 1 ? progressColors : new int[]{progressColors[0], progressColors[0]};
        // White text on dark colours, dark text on light ones (the grey of level 0).
        int textColor = ColorUtils.calculateLuminance(this.backColors[0]) > 0.25 ? 0xFF222222 : Color.WHITE;
        titleView.setTextColor(textColor);
        valueView.setTextColor(textColor);
        invalidate();
    }

    public void setFlashAlpha(float alpha) {
        flashAlpha = alpha;
        invalidate();
    }

    public void setShineAlpha(float alpha) {
        shineAlpha = alpha;
        invalidate();
    }

    public void setSweepLight(boolean on, float x) {
        sweeping = on;
        sweepX = x;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The corner radius is a quarter of the height, for example 8 px on a 32 px card.
        float w = getWidth(), h = getHeight(), r = h / 4f;
        rect.set(0, 0, w, h);
        paint.setShader(new LinearGradient(0, 0, w, 0, backColors, null, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(rect, r, r, paint);
        if (max > 0) {
            // The fraction is clamped to 0..1: progress 30 of max 120 fills a quarter of the
            // width, and progress above max fills all of it.
            rect.set(0, 0, w * Math.min(1f, Math.max(0f, progress / (float) max)), h);
            paint.setShader(new LinearGradient(0, 0, w, 0, progressColors, null, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(rect, r, r, paint);
        }
        // Clearing the shader lets the overlays draw in the plain colour set next.
        paint.setShader(null);
        if (flashAlpha > 0 || shineAlpha > 0) {
            paint.setColor(Color.WHITE);
            // Uses the stronger of the two alphas, halved: flash 0.6 and shine 0.2 give
            // (int)(255*0.3) = 76.
            paint.setAlpha((int) (255 * Math.min(1f, Math.max(flashAlpha, shineAlpha) * 0.5f)));
            rect.set(0, 0, w, h);
            canvas.drawRoundRect(rect, r, r, paint);
        }
        if (sweeping) {
            paint.setColor(Color.WHITE);
            paint.setAlpha(90);
            // A white band as wide as half the card's height, starting at sweepX.
            canvas.drawRect(sweepX, 0, sweepX + h / 2f, h, paint);
        }
        // Paint alpha also scales the shader, so without this reset the next frame's background
        // would draw translucent.
        paint.setAlpha(255);
        super.onDraw(canvas);
    }
}
