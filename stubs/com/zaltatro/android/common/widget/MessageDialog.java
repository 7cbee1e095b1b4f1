// Stand-in for the host app's MessageDialog: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.widget;

public class MessageDialog {
    public MessageDialog() {
    }
    public java.lang.Object setCanceledOnTouchOutside(boolean a0) {
        return null;
    }
    public java.lang.Object setTitleVisible(boolean a0) {
        return null;
    }
    public java.lang.Object setTitle(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setMessage(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setNegativeHint(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setPositiveHint(java.lang.String a0) {
        return null;
    }
    public java.lang.Object dismiss() {
        return null;
    }
    public java.lang.Object setOnDialogClickListener(com.zaltatro.common.dialog8.DialogClickListener a0) {
        return null;
    }
    public java.lang.Object show() {
        return null;
    }
    public java.lang.Object setButtonMode(int a0) {
        return null;
    }
    public java.lang.Object setOnDialogClickListener(com.zaltatro.common.dialog8.OnDialogClickListener a0) {
        return null;
    }
    public MessageDialog(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
    }
    public MessageDialog(android.content.Context a0) {
    }
}
