// Stand-in for the host app's ButtonCornerView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class ButtonCornerView extends android.widget.FrameLayout {
    public ButtonCornerView(android.content.Context context) {
        super(context);
    }
    public ButtonCornerView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public ButtonCornerView(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public java.lang.Object setOnClickListener(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setNormalColor(int a0) {
        return null;
    }
}
