// Stand-in for the host app's XCommonLoadingLayout: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class XCommonLoadingLayout extends android.widget.FrameLayout {
    public XCommonLoadingLayout(android.content.Context a0) {
        super(a0);
    }
    public XCommonLoadingLayout(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    public XCommonLoadingLayout(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1, a2);
    }
    public java.lang.Object getTipView() {
        return null;
    }
}
