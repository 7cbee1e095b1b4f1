// Stand-in for the host app's SwipeMenu: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget.swipemenulistview;

public class SwipeMenu {
    public SwipeMenu() {
    }
    public java.lang.Object addMenuItem(com.zaltatro.common.widget.swipemenulistview.SwipeMenuItem a0) {
        return null;
    }
}
