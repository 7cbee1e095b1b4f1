// Stand-in for the host app's ButtonCornerView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class ButtonCornerView extends android.widget.FrameLayout {
    public ButtonCornerView(android.content.Context a0) {
        super(a0);
    }
    public ButtonCornerView(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    public ButtonCornerView(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1, a2);
    }
    public java.lang.Object setOnClickListener(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setNormalColor(int a0) {
        return null;
    }
}
