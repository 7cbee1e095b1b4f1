// Stand-in for the host app's KGTransImageView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class KGTransImageView extends android.widget.ImageView {
    public KGTransImageView(android.content.Context a0) {
        super(a0);
    }
    public KGTransImageView(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    public KGTransImageView(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1, a2);
    }
    public java.lang.Object setTag(java.lang.Integer a0) {
        super.setTag(a0);
        return null;
    }
    public java.lang.Object setTag(int a0) {
        super.setTag(a0);
        return null;
    }
}
