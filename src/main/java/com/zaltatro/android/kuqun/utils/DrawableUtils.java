// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.utils;

public class DrawableUtils {
    public DrawableUtils() {
    }
    public static java.lang.Object setViewBackground(android.view.View a0, java.lang.Object a1) {
        return null;
    }
    public static android.graphics.drawable.Drawable createRoundDrawable(android.content.Context a0, java.lang.String a1, float a2) {
        return null;
    }
    public static android.graphics.drawable.Drawable createBackground(java.lang.String a0, java.lang.Object a1) {
        return null;
    }
    public static android.graphics.drawable.GradientDrawable createSolidDrawable(int a0, int a1) {
        return null;
    }
    public static android.graphics.drawable.Drawable createRoundDrawable(int a0, int a1) {
        return null;
    }
    public static java.lang.Object setViewBackground(com.zaltatro.android.kuqun.kuqunchat.pk.widget.KuqunEnableTextView a0, android.graphics.drawable.Drawable a1) {
        return null;
    }
    public static java.lang.Object createShapeDrawable(int a0, java.lang.String a1, java.lang.String a2, int a3) {
        return null;
    }
    public static android.graphics.drawable.Drawable createCornerDrawable(android.content.Context a0, java.lang.String a1, int a2) {
        return null;
    }
    public static android.graphics.drawable.Drawable createRoundedBackground(android.content.Context a0, java.lang.String a1, float a2) {
        return null;
    }
    public static java.lang.Object loadImage(android.content.Context a0, android.widget.ImageView a1, java.lang.Object a2) {
        return null;
    }
}
