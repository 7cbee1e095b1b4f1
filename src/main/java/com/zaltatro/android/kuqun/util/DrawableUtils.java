package com.zaltatro.android.kuqun.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.android.kuqun.dialog.KuqunBaseViewUtils;

/**
 * The module's view helpers (KuqunBaseViewUtils) as some screens name them, with the shapes they
 * build from colour strings. Radii and widths named dp are in dp, others in pixels.
 */
public class DrawableUtils extends KuqunBaseViewUtils {
    public DrawableUtils() {
    }

    /** A colour string; an empty one (a colour the caller left out) is transparent. */
    static int parse(String color) {
        return TextUtils.isEmpty(color) ? Color.TRANSPARENT : Color.parseColor(color);
    }

    private static float number(Object value) {
        return value instanceof Number ? ((Number) value).floatValue() : 0f;
    }

    public static int dipToPx(float dp) {
        return dpToPx(dp);
    }

    /** A rectangle of one colour with all corners of that radius (px). */
    public static Drawable createCornerDrawable(int color, int radius) {
        return createColorRoundDrawable(color, radius);
    }

    public static Drawable createBackgroundDrawable(int color, int radius) {
        return createColorRoundDrawable(color, radius);
    }

    public static Drawable createRoundDrawable(Context context, String color, int radiusDp) {
        return createColorRoundDrawable(parse(color), dpToPx((float) radiusDp));
    }

    public static Drawable createRoundDrawable(Context context, String color, float radiusDp) {
        return createColorRoundDrawable(parse(color), dpToPx(radiusDp));
    }

    public static Drawable createRoundDrawable(String color, int radius) {
        return createColorRoundDrawable(parse(color), radius);
    }

    public static Drawable createRoundDrawable(String color, float radius) {
        return createColorRoundDrawable(parse(color), radius);
    }

    public static Drawable createPxRoundDrawable(Object color, int radius) {
        int c = color instanceof Number ? ((Number) color).intValue() : parse(String.valueOf(color));
        return createColorRoundDrawable(c, radius);
    }

    public static Drawable createRoundRect(int color, Object radius) {
        return createColorRoundDrawable(color, number(radius));
    }

    /** A rounded plate (radius in dp) with a stroke (width in dp). */
    public static Drawable createStrokeDrawable(Context context, String fillColor, float radiusDp,
                                                String strokeColor, float strokeDp) {
        GradientDrawable d = createColorRoundDrawable(parse(fillColor), dpToPx(radiusDp));
        d.setStroke(Math.max(1, dpToPx(strokeDp)), parse(strokeColor));
        return d;
    }

    public static Drawable createStrokeRoundDrawable(Context context, String fillColor, float radiusDp,
                                                     String strokeColor, float strokeDp) {
        return createStrokeDrawable(context, fillColor, radiusDp, strokeColor, strokeDp);
    }

    public static Drawable createColorStrokeDrawable(Context context, String fillColor, float radiusDp,
                                                     int strokeColor, int strokeWidth) {
        GradientDrawable d = createColorRoundDrawable(parse(fillColor), dpToPx(radiusDp));
        d.setStroke(strokeWidth, strokeColor);
        return d;
    }

    /** A circle of the fill with a stroke; sizes in dp. */
    public static Drawable createCircleStroke(float sizeDp, String fillColor, String strokeColor, float strokeDp) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(parse(fillColor));
        d.setStroke(Math.max(1, dpToPx(strokeDp)), parse(strokeColor));
        int size = dpToPx(sizeDp);
        d.setSize(size, size);
        return d;
    }

    /** A left-to-right gradient between two colours with a corner radius. */
    public static Drawable createGradientDrawable(float radius, String startColor, String endColor, int alpha) {
        GradientDrawable d = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{parse(startColor), parse(endColor)});
        d.setCornerRadius(radius);
        d.setAlpha(alpha);
        return d;
    }

    /** The normal colour, the pressed colour while pressed; radius (pixels) when given. */
    public static Drawable createSelector(int normalColor, int pressedColor, Object radius) {
        StateListDrawable d = new StateListDrawable();
        d.addState(new int[]{android.R.attr.state_pressed}, createColorRoundDrawable(pressedColor, number(radius)));
        d.addState(new int[]{}, createColorRoundDrawable(normalColor, number(radius)));
        return d;
    }

    public static void setViewBackground(View view, Object background) {
        if (view != null && (background == null || background instanceof Drawable)) {
            view.setBackground((Drawable) background);
        }
    }

    public static void setBackground(View view, Object background) {
        setViewBackground(view, background);
    }

    /** Sets a view's left and right margins (px), where its layout params have margins. */
    public static void setHorizontalMargins(View view, int left, int right) {
        if (view != null && view.getLayoutParams() instanceof android.view.ViewGroup.MarginLayoutParams) {
            android.view.ViewGroup.MarginLayoutParams params = (android.view.ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.leftMargin = left;
            params.rightMargin = right;
            view.setLayoutParams(params);
        }
    }

    /** An input's hint and its drawables in this colour. */
    public static void applyColor(android.widget.TextView editText, int color) {
        editText.setHintTextColor(color);
        for (Drawable d : editText.getCompoundDrawables()) {
            if (d != null) {
                d.mutate().setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
