package com.zaltatro.android.kuqun.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The module's view helpers (KuqunBaseViewUtils, DrawableUtils) as other screens name them.
 */
public class DrawableHelper extends DrawableUtils {
    public DrawableHelper() {
    }

    /** A pill behind a text: radius in dp, the text's colour at the given alpha (0..1). */
    public static void applyTextBackground(Context context, TextView view, float radiusDp, float alpha) {
        GradientDrawable d = createColorRoundDrawable(view.getCurrentTextColor(), dpToPx(radiusDp));
        d.setAlpha((int) (alpha * 255));
        view.setBackground(d);
    }

    /** A rounded plate (radius in dp) of the fill, with a stroke of width (dp) in the stroke colour. */
    public static Drawable createRoundRectDrawable(float radiusDp, String fillColor, String strokeColor, float strokeDp) {
        return createStrokeDrawable(null, fillColor, radiusDp, strokeColor, strokeDp);
    }

    public static Drawable createRoundRect(int color, float radius) {
        return createColorRoundDrawable(color, radius);
    }

    /** The text typed into the field, trimmed. */
    public static String getText(EditText edit) {
        return edit == null || edit.getText() == null ? "" : edit.getText().toString().trim();
    }

    public static void hideViews(android.view.View... views) {
        for (android.view.View v : views) {
            if (v != null) {
                v.setVisibility(android.view.View.GONE);
            }
        }
    }

    /** A round rect of the fill colour with a stroke of the given colour and width (dp). */
    public static Drawable createStrokedRoundRect(int color, float radiusDp, int strokeColor, float strokeDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(com.zaltatro.common.utils.DisplayUtils.dpToPx(radiusDp));
        drawable.setStroke(com.zaltatro.common.utils.DisplayUtils.dpToPx(strokeDp), strokeColor);
        return drawable;
    }

    public static void applyBackground(android.view.View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    // ---- as the heart-beat layout calls them (games part) ----
    public static int dip2px(float dp) {
        return dipToPx(dp);
    }

    /** A gradient of the colours in the direction (GradientDrawable.Orientation's index) with round corners. */
    public static GradientDrawable createGradientDrawable(int orientation, int[] colors, float radius) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.values()[orientation], colors);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static GradientDrawable createGradientDrawable(int orientation, int[] colors, int radius) {
        return createGradientDrawable(orientation, colors, (float) radius);
    }

    public static void setGradientBackground(android.view.View view, int orientation, int[] colors, float radius) {
        applyBackground(view, createGradientDrawable(orientation, colors, radius));
    }

    /** A plate of the colour behind the view, corners of the radius in dp. */
    public static void setRoundBackground(android.view.View view, int color, int radiusDp) {
        applyBackground(view, createColorRoundDrawable(color, dipToPx(radiusDp)));
    }

    public static void setBackgroundColor(android.view.View view, int color) {
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    public static void showViews(android.view.View... views) {
        for (android.view.View v : views) {
            if (v != null) {
                v.setVisibility(android.view.View.VISIBLE);
            }
        }
    }
}
