// Stand-in for the host app's DrawableUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class DrawableUtil {
    /** A plate of the colour with corners of the radius (px). */
    public static android.graphics.drawable.GradientDrawable createRectRoundDrawable(int color, float radius) {
        android.graphics.drawable.GradientDrawable drawable = new android.graphics.drawable.GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static android.graphics.drawable.GradientDrawable createRectRoundDrawable(int color, int radius) {
        return createRectRoundDrawable(color, (float) radius);
    }
}
