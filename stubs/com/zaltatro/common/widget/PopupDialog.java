// Stand-in for the host app's PopupDialog: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class PopupDialog {
    public PopupDialog() {
    }
    public java.lang.Object dismiss() {
        return null;
    }
    public java.lang.Object showFromBottom() {
        return null;
    }
    public PopupDialog(android.content.Context a0) {
    }
    public java.lang.Object getContext() {
        return null;
    }
    public boolean isShowing() {
        return false;
    }
    protected void onShow() {
    }
    protected void onDismiss() {
    }
}
