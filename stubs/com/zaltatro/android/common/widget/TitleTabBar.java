// Stand-in for the host app's TitleTabBar: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.widget;

public class TitleTabBar {
    public TitleTabBar() {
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
