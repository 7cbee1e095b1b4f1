// Stand-in for the host app's KGSlideHeaderView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class KGSlideHeaderView extends android.widget.FrameLayout {
    public KGSlideHeaderView(android.content.Context context) {
        super(context);
    }
    public KGSlideHeaderView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public KGSlideHeaderView(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /** The header's picture: as wide as the header, as tall as the picture's proportions make it. */
    private final android.widget.ImageView image = new android.widget.ImageView(getContext());
    {
        image.setAdjustViewBounds(true);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
    public java.lang.Object setImageDrawable(android.graphics.drawable.Drawable drawable) {
        image.setImageDrawable(drawable);
        return null;
    }
    public java.lang.Object setScaleType(android.widget.ImageView.ScaleType scaleType) {
        image.setScaleType(scaleType);
        return null;
    }
}
