// Stand-in for the host app's SkinTagRelativeLayout: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.widget;

public class SkinTagRelativeLayout extends android.widget.RelativeLayout {
    public SkinTagRelativeLayout(android.content.Context context) {
        super(context);
    }
    public SkinTagRelativeLayout(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public java.lang.Object setBorders(boolean a0, boolean a1, boolean a2, boolean a3) {
        return null;
    }
    public SkinTagRelativeLayout(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
