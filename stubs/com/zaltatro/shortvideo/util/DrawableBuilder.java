// Stand-in for the host app's DrawableBuilder: the host is not part of this module; only what the module calls.
package com.zaltatro.shortvideo.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/** Builds a GradientDrawable: shape, solid colour, stroke and corner radii, each call returning the builder. */
public class DrawableBuilder {
    private int shape = GradientDrawable.RECTANGLE;
    private Integer solidColor;
    private int strokeWidth;
    private int strokeColor;
    private float[] radii;

    public DrawableBuilder() {
    }
    public DrawableBuilder setShape(int a0) {
        shape = a0;
        return this;
    }
    public DrawableBuilder setStrokeColor(int a0) {
        strokeColor = a0;
        return this;
    }
    public DrawableBuilder setStrokeWidth(int a0) {
        strokeWidth = a0;
        return this;
    }
    public DrawableBuilder setStroke(int width, int color) {
        strokeWidth = width;
        strokeColor = color;
        return this;
    }
    public DrawableBuilder setSolidColor(int a0) {
        solidColor = a0;
        return this;
    }
    /** Top-left, top-right, bottom-right, bottom-left radii. */
    public DrawableBuilder setRadius(int a0, int a1, int a2, int a3) {
        radii = new float[]{a0, a0, a1, a1, a2, a2, a3, a3};
        return this;
    }
    public DrawableBuilder setRadius(int a0) {
        return setRadius(a0, a0, a0, a0);
    }
    public Drawable build() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        if (solidColor != null) {
            drawable.setColor(solidColor);
        }
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        if (radii != null) {
            drawable.setCornerRadii(radii);
        }
        return drawable;
    }
}
