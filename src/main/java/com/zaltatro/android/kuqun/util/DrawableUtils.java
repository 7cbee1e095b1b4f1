// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.util;

public class DrawableUtils extends com.zaltatro.android.kuqun.dialog.KuqunBaseViewUtils {
    public DrawableUtils() {
    }
    public static android.graphics.drawable.Drawable createBackgroundDrawable(int a0, int a1) {
        return null;
    }
    public static android.graphics.drawable.Drawable createRoundDrawable(android.content.Context a0, java.lang.String a1, int a2) {
        return null;
    }
    public static java.lang.Object setViewBackground(android.widget.FrameLayout a0, java.lang.Object a1) {
        return null;
    }
    public static android.graphics.drawable.Drawable createStrokeDrawable(android.content.Context a0, java.lang.String a1, float a2, java.lang.String a3, float a4) {
        return null;
    }
    public static android.graphics.drawable.Drawable createRoundDrawable(android.content.Context a0, java.lang.String a1, float a2) {
        return null;
    }
    public static java.lang.Object setViewBackground(com.zaltatro.android.kuqun.widget.KuqunTransImageView a0, android.graphics.drawable.Drawable a1) {
        return null;
    }
    public static android.graphics.drawable.Drawable createCornerDrawable(int a0, float[] a1) {
        return null;
    }
    public static android.graphics.drawable.Drawable createColorStrokeDrawable(android.content.Context a0, java.lang.String a1, float a2, int a3, int a4) {
        return null;
    }
    public static java.lang.Object setViewBackground(android.widget.FrameLayout a0, android.graphics.drawable.Drawable a1) {
        return null;
    }
    public static int dipToPx(float a0) {
        return 0;
    }
    public static android.graphics.drawable.Drawable createGradientDrawable(float a0, java.lang.String a1, java.lang.String a2, int a3) {
        return null;
    }
    public static java.lang.Object createRoundDrawable(java.lang.String a0, int a1) {
        return null;
    }
    public static java.lang.Object createColorRoundDrawable(int a0, int a1) {
        return null;
    }
    public static java.lang.Object setBackground(android.view.View a0, android.graphics.drawable.GradientDrawable a1) {
        return null;
    }
    public static java.lang.Object createRoundDrawable(java.lang.String a0, float a1) {
        return null;
    }
    public static java.lang.Object setBackground(android.widget.TextView a0, android.graphics.drawable.Drawable a1) {
        return null;
    }
    public static java.lang.Object createStrokeRoundDrawable(android.content.Context a0, java.lang.String a1, float a2, java.lang.String a3, float a4) {
        return null;
    }
    public static java.lang.Object createPxRoundDrawable(java.lang.Object a0, int a1) {
        return null;
    }
    public static android.graphics.drawable.Drawable createCircleStroke(float a0, java.lang.String a1, java.lang.String a2, float a3) {
        return null;
    }
    public static java.lang.Object setViewBackground(android.view.View a0, android.graphics.drawable.Drawable a1) {
        return null;
    }
    public static java.lang.Object setBackground(android.view.View a0, java.lang.Object a1) {
        return null;
    }
    public static java.lang.Object setBackground(android.widget.TextView a0, java.lang.Object a1) {
        return null;
    }
    public static android.graphics.drawable.Drawable createSelector(int a0, int a1, java.lang.Object a2) {
        return null;
    }
    public static android.graphics.drawable.Drawable createRoundRect(int a0, java.lang.Object a1) {
        return null;
    }
}
