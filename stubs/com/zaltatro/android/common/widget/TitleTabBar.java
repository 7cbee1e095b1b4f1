// Stand-in for the host app's TitleTabBar: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.widget;

public class TitleTabBar extends android.widget.FrameLayout {
    public TitleTabBar(android.content.Context a0) {
        super(a0);
    }
    public TitleTabBar(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    public TitleTabBar(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1, a2);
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
