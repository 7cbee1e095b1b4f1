// Stand-in for the host app's KGSlideHeaderView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class KGSlideHeaderView extends android.widget.FrameLayout {
    public KGSlideHeaderView(android.content.Context a0) {
        super(a0);
    }
    public KGSlideHeaderView(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    public KGSlideHeaderView(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1, a2);
    }
    /** The header's picture: as wide as the header, as tall as the picture's proportions make it. */
    private final android.widget.ImageView image = new android.widget.ImageView(getContext());
    {
        image.setAdjustViewBounds(true);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
    public java.lang.Object setImageDrawable(android.graphics.drawable.Drawable a0) {
        image.setImageDrawable(a0);
        return null;
    }
    public java.lang.Object setScaleType(android.widget.ImageView.ScaleType a0) {
        image.setScaleType(a0);
        return null;
    }
}
