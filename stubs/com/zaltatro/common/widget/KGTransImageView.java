// Stand-in for the host app's KGTransImageView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class KGTransImageView extends android.widget.ImageView {
    public KGTransImageView(android.content.Context context) {
        super(context);
    }
    public KGTransImageView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public KGTransImageView(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public java.lang.Object setTag(java.lang.Integer tag) {
        super.setTag(tag);
        return null;
    }
    public java.lang.Object setTag(int tag) {
        super.setTag(tag);
        return null;
    }
}
