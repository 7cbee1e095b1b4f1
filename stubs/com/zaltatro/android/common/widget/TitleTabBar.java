// Stand-in for the host app's TitleTabBar: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.widget;

public class TitleTabBar extends android.widget.FrameLayout {
    public TitleTabBar(android.content.Context context) {
        super(context);
    }
    public TitleTabBar(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public TitleTabBar(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public java.lang.Object setShowIndicator(boolean a0) {
        return null;
    }
    public java.lang.Object setSelectedIndex(int a0) {
        return null;
    }
    public java.lang.Object setItemWidth(java.lang.Object a0) {
        return null;
    }
}
