// Stand-in for the host app's KGProgressDialog: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class KGProgressDialog {
    public KGProgressDialog() {
    }
    public java.lang.Object setCancelable(boolean a0) {
        return null;
    }
    public java.lang.Object setCanceledOnTouchOutside(boolean a0) {
        return null;
    }
    public java.lang.Object setLoadingText(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setOnKeyListener(android.content.DialogInterface.OnKeyListener a0) {
        return null;
    }
    public java.lang.Object setOnDismissListener(android.content.DialogInterface.OnDismissListener a0) {
        return null;
    }
    public boolean isShowing() {
        return false;
    }
    public java.lang.Object show() {
        return null;
    }
    public java.lang.Object getWindow() {
        return null;
    }
    public java.lang.Object dismiss() {
        return null;
    }
    public KGProgressDialog(android.app.Activity a0) {
    }
}
