// Stand-in for the host app's SkinTagRelativeLayout: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.widget;

public class SkinTagRelativeLayout extends android.widget.RelativeLayout {
    public SkinTagRelativeLayout(android.content.Context a0) {
        super(a0);
    }
    public SkinTagRelativeLayout(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    public java.lang.Object setBorders(boolean a0, boolean a1, boolean a2, boolean a3) {
        return null;
    }
    public SkinTagRelativeLayout(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1, a2);
    }
}
