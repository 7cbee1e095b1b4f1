// Stand-in for the host app's SwipeMenuCreator: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget.swipemenulistview;

public class SwipeMenuCreator {
    public SwipeMenuCreator() {
    }
    public void create(com.zaltatro.common.widget.swipemenulistview.SwipeMenu a0) {
    }
    public android.content.Context getContext() {
        return null;
    }
}
