// Stand-in for the host app's CircleImageView: the host is not part of this module; only what the module calls.
package com.zaltatro.android.netmusic.bills.widget;

public class CircleImageView extends com.zaltatro.android.common.widget.KGCircularImageView {
    public CircleImageView(android.content.Context context) {
        super(context);
    }
    public CircleImageView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public CircleImageView(android.content.Context context, int a1, int a2) {
        super(context);
    }
    public CircleImageView(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
