// Stand-in for the host app's KGCircularImageView: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.widget;

public class KGCircularImageView extends android.widget.ImageView {
    public KGCircularImageView(android.content.Context context) {
        super(context);
    }
    public KGCircularImageView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public KGCircularImageView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public java.lang.Object setOnClickListener(android.view.View.OnClickListener a0) {
        return null;
    }
    public java.lang.Object setOnLongClickListener(android.view.View.OnLongClickListener a0) {
        return null;
    public KGCircularImageView(android.content.Context a0) {
        super(a0);
    }
    public KGCircularImageView(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
}
