// Stand-in for the host app's ListMenuDialog: the host is not part of this module; only what the module calls.
package com.zaltatro.android.widget.dialog;

public class ListMenuDialog {
    public ListMenuDialog() {
    }
    public java.lang.Object setMenuItems(java.util.ArrayList a0) {
        return null;
    }
    public java.lang.Object setItemPosition(int a0) {
        return null;
    }
    public java.lang.Object setDialogType(int a0) {
        return null;
    }
    public java.lang.Object show() {
        return null;
    }
}
