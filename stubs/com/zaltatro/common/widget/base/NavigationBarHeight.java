// Stand-in for the host app's NavigationBarHeight: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget.base;

public class NavigationBarHeight extends android.view.View {
    public NavigationBarHeight(android.content.Context context) {
        super(context);
    }
    public NavigationBarHeight(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public NavigationBarHeight(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public static com.zaltatro.common.widget.base.NavigationBarHeight create(android.content.Context a0) {
        return null;
    }
}
