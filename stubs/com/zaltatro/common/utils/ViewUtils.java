// Stand-in for the host app's ViewUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class ViewUtils {
    public ViewUtils() {
    }
    public static void setVisible(java.lang.Object a0, boolean a1) {
    }
    public static void throttle(android.view.View a0, long a1) {
    }
    public static void preventFastClick(android.view.View a0, int a1) {
    }
    public static android.view.View findView(android.view.View view, int id) {
        return view == null ? null : view.findViewById(id);
    }
}
