// Stand-in for the host app's BaseListDialog: the host is not part of this module; only what the module calls.
package com.zaltatro.common.dialog8;

public class BaseListDialog {
    public BaseListDialog() {
    }
    public java.lang.Object getTitleArea() {
        return null;
    }
    public android.view.LayoutInflater getLayoutInflater() {
        return null;
    }
    public java.lang.Object setBodyViews(android.view.View[] a0) {
        return null;
    }
    public java.lang.Object addOptionRow(java.lang.String a0) {
        return null;
    }
    public void onAttachedToWindow() {
    }
    public void onDetachedFromWindow() {
    }
    public boolean isShowing() {
        return false;
    }
    public java.lang.Object getContext() {
        return null;
    }
    public java.lang.Object dismiss() {
        return null;
    }
    public java.lang.Object setDialogClickListener(com.zaltatro.common.dialog8.DialogClickListener a0) {
        return null;
    }
    public java.lang.Object setOnDismissListener(android.content.DialogInterface.OnDismissListener a0) {
        return null;
    }
    public java.lang.Object show() {
        return null;
    }
    public BaseListDialog(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
    }
}
