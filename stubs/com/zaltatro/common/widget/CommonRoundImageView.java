// Stand-in for the host app's CommonRoundImageView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class CommonRoundImageView extends com.zaltatro.android.common.widget.KGCircularImageView {
    public CommonRoundImageView(android.content.Context a0) {
        super(a0);
    }
    public CommonRoundImageView(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    public void setIsRoundImage(boolean a0) {
    }
    public CommonRoundImageView(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1, a2);
    }
    public java.lang.Object setTag(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }
}
