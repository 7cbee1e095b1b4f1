// Stand-in for the host app's XCommonLoadingLayout: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class XCommonLoadingLayout extends android.widget.FrameLayout {
    public XCommonLoadingLayout(android.content.Context context) {
        super(context);
    }
    public XCommonLoadingLayout(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public XCommonLoadingLayout(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public java.lang.Object getTipView() {
        return null;
    }
}
