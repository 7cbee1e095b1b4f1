// Stand-in for the host app's CommonRoundImageView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class CommonRoundImageView extends com.zaltatro.android.common.widget.KGCircularImageView {
    public CommonRoundImageView(android.content.Context context) {
        super(context);
    }
    public CommonRoundImageView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public void setIsRoundImage(boolean a0) {
    }
    public CommonRoundImageView(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public java.lang.Object setTag(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }
}
