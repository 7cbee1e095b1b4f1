// Stand-in for the host app's MenuGridAdapter: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.menu;

public class MenuGridAdapter {
    public MenuGridAdapter() {
    }
    public MenuGridAdapter(android.content.Context a0) {
    }
    public java.lang.Object setMenu(android.view.Menu a0) {
        return null;
    }
    public java.lang.Object notifyDataSetChanged() {
        return null;
    }
    public java.lang.Object getItem(int a0) {
        return null;
    }
}
