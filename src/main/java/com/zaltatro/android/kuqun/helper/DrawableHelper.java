// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.helper;

public class DrawableHelper {
    public DrawableHelper() {
    }
    public static java.lang.Object setBackground(android.view.View a0, android.graphics.drawable.Drawable a1) {
        return null;
    }
    public static java.lang.Object setBackground(android.widget.TextView a0, android.graphics.drawable.Drawable a1) {
        return null;
    }
    public static java.lang.Object loadImage(android.content.Context a0, java.lang.Object a1, android.widget.ImageView a2, boolean a3) {
        return null;
    }
    /** Loads the picture at url into the view (the emotion tab icons). */
    public static void loadImage(android.content.Context a0, android.widget.ImageView a1, java.lang.String a2) {
        com.bumptech.glide.Glide.with(a0).load(a2).into(a1);
    }
}
