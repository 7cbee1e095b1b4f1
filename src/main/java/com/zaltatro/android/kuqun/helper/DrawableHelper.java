// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.helper;

public class DrawableHelper extends com.zaltatro.android.kuqun.dialog.KuqunBaseViewUtils {
    public DrawableHelper() {
    }
    public static java.lang.Object setBackground(android.widget.TextView a0, android.graphics.drawable.Drawable a1) {
        return null;
    }
    public static java.lang.Object loadImage(android.content.Context a0, java.lang.Object a1, android.widget.ImageView a2, boolean a3) {
        return null;
    }
}
