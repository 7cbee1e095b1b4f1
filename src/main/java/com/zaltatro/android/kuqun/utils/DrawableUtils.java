package com.zaltatro.android.kuqun.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.android.kuqun.dialog.KuqunBaseViewUtils;

/**
 * The module's view helpers (KuqunBaseViewUtils) as some screens name them, with the shapes they
 * build from colour strings.
 */
public class DrawableUtils extends KuqunBaseViewUtils {
    public DrawableUtils() {
    }

    /** A colour string; an empty one (a colour the caller left out) is transparent. */
    private static int parse(String color) {
        return android.text.TextUtils.isEmpty(color) ? Color.TRANSPARENT : Color.parseColor(color);
    }

    public static void setViewBackground(View view, Object background) {
        if (view != null && (background == null || background instanceof Drawable)) {
            view.setBackground((Drawable) background);
        }
    }

    /** A plate of the colour ("#rrggbb" or "#aarrggbb") with a corner radius in dp. */
    public static Drawable createRoundDrawable(Context context, String color, float radiusDp) {
        return createColorRoundDrawable(parse(color), dpToPx(radiusDp));
    }

    public static Drawable createRoundedBackground(Context context, String color, float radiusDp) {
        return createRoundDrawable(context, color, radiusDp);
    }

    public static Drawable createCornerDrawable(Context context, String color, int radiusDp) {
        return createRoundDrawable(context, color, radiusDp);
    }

    /** A plate of the colour; radius (pixels, or a Number) when one is given. */
    public static Drawable createBackground(String color, Object radius) {
        float r = radius instanceof Number ? ((Number) radius).floatValue() : 0f;
        return createColorRoundDrawable(parse(color), r);
    }

    public static GradientDrawable createSolidDrawable(int color, int radius) {
        return createColorRoundDrawable(color, radius);
    }

    /** A rounded plate with a stroke: radius and stroke width in pixels. */
    public static Drawable createShapeDrawable(int radius, String fillColor, String strokeColor, int strokeWidth) {
        GradientDrawable d = createColorRoundDrawable(parse(fillColor), radius);
        d.setStroke(strokeWidth, parse(strokeColor));
        return d;
    }

    public static void loadImage(Context context, ImageView imageView, Object url) {
        if (imageView != null && url != null) {
            com.bumptech.glide.Glide.with(context).load(String.valueOf(url)).into(imageView);
        }
    }

    /** A top-to-bottom gradient between two colours with a corner radius in pixels. */
    public static Drawable createGradientDrawable(int startColor, int endColor, int radius) {
        GradientDrawable d = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColor, endColor});
        d.setCornerRadius(radius);
        return d;
    }

    /** A rounded plate (radius in dp) with a stroke of the colour (width in dp). */
    public static Drawable createStrokeDrawable(Context context, String fillColor, float radiusDp, int strokeColor, float strokeDp) {
        GradientDrawable d = createColorRoundDrawable(parse(fillColor), dpToPx(radiusDp));
        d.setStroke(Math.max(1, dpToPx(strokeDp)), strokeColor);
        return d;
    }
}
