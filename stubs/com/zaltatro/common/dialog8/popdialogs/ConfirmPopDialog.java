// Stand-in for the host app's ConfirmPopDialog: the host is not part of this module; only what the module calls.
package com.zaltatro.common.dialog8.popdialogs;

public class ConfirmPopDialog {
    public ConfirmPopDialog() {
    }
    public java.lang.Object setTitle(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setInputMaxLength(int a0) {
        return null;
    }
    public java.lang.Object getInputText() {
        return null;
    }
    public boolean isShowing() {
        return false;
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
    public ConfirmPopDialog(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
    }
}
