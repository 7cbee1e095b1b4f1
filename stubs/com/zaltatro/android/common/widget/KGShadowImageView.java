// Stand-in for the host app's KGShadowImageView: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.widget;

public class KGShadowImageView extends android.widget.ImageView {
    public KGShadowImageView(android.content.Context context) {
        super(context);
    }
    public KGShadowImageView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public KGShadowImageView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public java.lang.Object setImageDrawable(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setIsShadow(boolean a0) {
        return null;
    }
}
