// Stand-in for the host app's DrawableBuilder: the host is not part of this module; only what the module calls.
package com.zaltatro.shortvideo.util;

/** Builds a GradientDrawable: shape, fill, stroke and corner radii. */
public class DrawableBuilder {
    private final android.graphics.drawable.GradientDrawable drawable = new android.graphics.drawable.GradientDrawable();
    private int strokeWidth = 1;

    public DrawableBuilder() {
    }
    public DrawableBuilder setShape(int shape) {
        drawable.setShape(shape);
        return this;
    }
    public DrawableBuilder setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        drawable.setStroke(strokeWidth, strokeColor);
        return this;
    }
    private int strokeColor;
    public DrawableBuilder setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        drawable.setStroke(strokeWidth, strokeColor);
        return this;
    }
    public DrawableBuilder setStroke(int width, int color) {
        strokeWidth = width;
        drawable.setStroke(width, color);
        return this;
    }
    public DrawableBuilder setSolidColor(int color) {
        drawable.setColor(color);
        return this;
    }
    public DrawableBuilder setRadius(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
        return this;
    }
    public DrawableBuilder setRadius(int radius) {
        drawable.setCornerRadius(radius);
        return this;
    }
    public android.graphics.drawable.Drawable build() {
        return drawable;
    }
}
