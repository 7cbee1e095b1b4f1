// Stand-in for the host app's CircleImageView: the host is not part of this module; only what the module calls.
package com.zaltatro.android.netmusic.bills.widget;

public class CircleImageView {
    public CircleImageView() {
    }
    public java.lang.Object setImageBitmap(android.graphics.Bitmap a0) {
        return null;
    }
    public java.lang.Object setImageDrawable(android.graphics.drawable.Drawable a0) {
        return null;
    }
    public java.lang.Object setVisibility(int a0) {
        return null;
    }
    public java.lang.Object setImageBitmap(java.lang.Object a0) {
        return null;
    }
    public CircleImageView(android.content.Context a0, int a1, int a2) {
    }
    public java.lang.Object setTranslationY(int a0) {
        return null;
    }
    public java.lang.Object setTag(int a0) {
        return null;
    }
    public java.lang.Object setOnClickListener(android.view.View.OnClickListener a0) {
        return null;
    }
}
