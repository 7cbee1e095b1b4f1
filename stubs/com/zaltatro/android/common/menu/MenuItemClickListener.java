// Stand-in for the host app's MenuItemClickListener: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.menu;

public class MenuItemClickListener {
    public MenuItemClickListener() {
    }
    public java.lang.Object onMenuItemClick(android.view.MenuItem a0, int a1, android.view.View a2) {
        return null;
    }
}
