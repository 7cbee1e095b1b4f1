// Stand-in for the host app's KGSlideHeaderView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class KGSlideHeaderView {
    public KGSlideHeaderView() {
    }
    public java.lang.Object setImageDrawable(android.graphics.drawable.Drawable a0) {
        return null;
    }
    public KGSlideHeaderView(android.content.Context a0) {
    }
    public java.lang.Object setScaleType(android.widget.ImageView.ScaleType a0) {
        return null;
    }
    public java.lang.Object setAlpha(float a0) {
        return null;
    }
}
