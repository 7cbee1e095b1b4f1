// Stand-in for the host app's CircleImageView: the host is not part of this module; only what the module calls.
package com.zaltatro.android.netmusic.bills.widget;

public class CircleImageView extends com.zaltatro.android.common.widget.KGCircularImageView {
    public CircleImageView(android.content.Context a0) {
        super(a0);
    }
    public CircleImageView(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    public CircleImageView(android.content.Context a0, int a1, int a2) {
        super(a0);
    }
    public CircleImageView(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1, a2);
    }
    public java.lang.Object setImageBitmap(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setTranslationY(int a0) {
        return null;
    }
    public java.lang.Object setTag(int a0) {
        return null;
    }
}
