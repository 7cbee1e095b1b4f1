// Stand-in for the host app's ContentDialog: the host is not part of this module; only what the module calls.
package com.zaltatro.common.dialog8;

public class ContentDialog {
    public ContentDialog() {
    }
    public ContentDialog(android.content.Context a0) {
    }
    public android.content.Context getContext() {
        return null;
    }
    public java.lang.Object setBodyView(android.view.View a0) {
        return null;
    }
    public java.lang.Object setCancelOptionListener(com.zaltatro.common.dialog8.BaseDialogClickListener a0) {
        return null;
    }
    public java.lang.Object getLayoutInflater() {
        return null;
    }
    public java.lang.Object setContentViews(android.view.View[] a0) {
        return null;
    }
    public java.lang.Object setCanceledOnTouchOutside(boolean a0) {
        return null;
    }
    public void show() {
    }
    public void dismiss() {
    }
}
