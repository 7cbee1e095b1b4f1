// Stand-in for the host app's DrawableBuilder: the host is not part of this module; only what the module calls.
package com.zaltatro.shortvideo.util;

/** Builds a GradientDrawable: shape, fill, stroke and corner radii. */
public class DrawableBuilder {
    private final android.graphics.drawable.GradientDrawable drawable = new android.graphics.drawable.GradientDrawable();
    private int strokeWidth = 1;

    public DrawableBuilder() {
    }
    public DrawableBuilder setShape(int a0) {
        drawable.setShape(a0);
        return this;
    }
    public DrawableBuilder setStrokeColor(int a0) {
        strokeColor = a0;
        drawable.setStroke(strokeWidth, a0);
        return this;
    }
    private int strokeColor;
    public DrawableBuilder setStrokeWidth(int a0) {
        strokeWidth = a0;
        drawable.setStroke(a0, strokeColor);
        return this;
    }
    public DrawableBuilder setStroke(int width, int color) {
        strokeWidth = width;
        drawable.setStroke(width, color);
        return this;
    }
    public DrawableBuilder setSolidColor(int a0) {
        drawable.setColor(a0);
        return this;
    }
    public DrawableBuilder setRadius(int a0, int a1, int a2, int a3) {
        drawable.setCornerRadii(new float[]{a0, a0, a1, a1, a2, a2, a3, a3});
        return this;
    }
    public DrawableBuilder setRadius(int a0) {
        drawable.setCornerRadius(a0);
        return this;
    }
    public android.graphics.drawable.Drawable build() {
        return drawable;
    }
}
