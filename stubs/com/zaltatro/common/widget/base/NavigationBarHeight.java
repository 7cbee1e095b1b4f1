// Stand-in for the host app's NavigationBarHeight: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget.base;

public class NavigationBarHeight {
    public NavigationBarHeight() {
    }
    public java.lang.Object setBackgroundColor(int a0) {
        return null;
    }
    public static com.zaltatro.common.widget.base.NavigationBarHeight create(android.content.Context a0) {
        return null;
    }
}
