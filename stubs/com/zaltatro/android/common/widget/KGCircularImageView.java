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
    public void setRound(boolean a0) {
    }
}
