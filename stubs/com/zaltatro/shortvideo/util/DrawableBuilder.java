// Stand-in for the host app's DrawableBuilder: the host is not part of this module; only what the module calls.
package com.zaltatro.shortvideo.util;

public class DrawableBuilder {
    public DrawableBuilder() {
    }
    public java.lang.Object setShape(int a0) {
        return null;
    }
    public java.lang.Object setStrokeColor(int a0) {
        return null;
    }
    public java.lang.Object setSolidColor(int a0) {
        return null;
    }
    public java.lang.Object setRadius(int a0, int a1, int a2, int a3) {
        return null;
    }
    public java.lang.Object setRadius(int a0) {
        return null;
    }
    public android.graphics.drawable.Drawable build() {
        return null;
    }
}
