// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.util;

public class DrawableHelper {
    public DrawableHelper() {
    }
    public static java.lang.Object setBackground(android.view.View a0, android.graphics.drawable.Drawable a1) {
        return null;
    }
    public static java.lang.Object setBackground(android.widget.TextView a0, android.graphics.drawable.Drawable a1) {
        return null;
    }
    public static java.lang.Object applyTextBackground(android.content.Context a0, android.widget.TextView a1, float a2, float a3) {
        return null;
    }
    public static java.lang.Object createRoundRectDrawable(float a0, java.lang.String a1, java.lang.String a2, float a3) {
        return null;
    }
    public static android.graphics.drawable.Drawable createRoundRect(int a0, float a1) {
        android.graphics.drawable.GradientDrawable drawable = new android.graphics.drawable.GradientDrawable();
        drawable.setColor(a0);
        drawable.setCornerRadius(com.zaltatro.common.utils.DisplayUtils.dpToPx(a1));
        return drawable;
    }
    /** A round rect of the fill colour with a stroke of the given colour and width (dp). */
    public static android.graphics.drawable.Drawable createStrokedRoundRect(int color, float radiusDp, int strokeColor, float strokeDp) {
        android.graphics.drawable.GradientDrawable drawable = (android.graphics.drawable.GradientDrawable) createRoundRect(color, radiusDp);
        drawable.setStroke(com.zaltatro.common.utils.DisplayUtils.dpToPx(strokeDp), strokeColor);
        return drawable;
    }
    public static void applyBackground(android.view.View view, android.graphics.drawable.Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }
}
