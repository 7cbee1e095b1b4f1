// Stand-in for the host app's ListViewUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class ListViewUtils {
    public ListViewUtils() {
    }
    public static void applyDefaultStyle(android.widget.ListView a0) {
    }
    public static void setup(com.zaltatro.common.msgcenter.commonui.MsgListView a0) {
    }
}
