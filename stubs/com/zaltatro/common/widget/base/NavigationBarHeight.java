// Stand-in for the host app's NavigationBarHeight: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget.base;

public class NavigationBarHeight extends android.view.View {
    public NavigationBarHeight(android.content.Context a0) {
        super(a0);
    }
    public NavigationBarHeight(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    public NavigationBarHeight(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1, a2);
    }
    public static com.zaltatro.common.widget.base.NavigationBarHeight create(android.content.Context a0) {
        return null;
    }
}
