// Stand-in for the host app's OverscrollHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget.listview.extra;

public class OverscrollHelper {
    public OverscrollHelper() {
    }
    public static void overScrollBy(java.lang.Object a0, int a1, int a2, int a3, int a4, int a5, boolean a6) {
    }
    public static void overScrollBy(java.lang.Object a0, int a1, int a2, int a3, int a4, boolean a5) {
    }
}
