// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.util;

public class DrawableHelper extends com.zaltatro.android.kuqun.dialog.KuqunBaseViewUtils {
    public DrawableHelper() {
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
        return null;
    }
}
