// Stand-in for the host app's SwipeMenu: the host is not part of this module; only what the module calls.
// The items of a row's swipe menu, in order.
package com.zaltatro.common.widget.swipemenulistview;

public class SwipeMenu {
    final java.util.List<SwipeMenuItem> items = new java.util.ArrayList<SwipeMenuItem>();
    public SwipeMenu() {
    }
    public java.lang.Object addMenuItem(com.zaltatro.common.widget.swipemenulistview.SwipeMenuItem item) {
        items.add(item);
        return null;
    }
}
