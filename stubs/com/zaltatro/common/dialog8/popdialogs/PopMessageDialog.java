// Stand-in for the host app's PopMessageDialog: the host is not part of this module; only what the module calls.
package com.zaltatro.common.dialog8.popdialogs;

public class PopMessageDialog {
    public PopMessageDialog() {
    }
    public java.lang.Object setTitleVisible(boolean a0) {
        return null;
    }
    public java.lang.Object setBodyView(android.view.View a0) {
        return null;
    }
    public java.lang.Object setDismissOnClickView(boolean a0) {
        return null;
    }
    public java.lang.Object getBodyArea() {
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
    public java.lang.Object setTitle(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setCanceledOnTouchOutside(boolean a0) {
        return null;
    }
    public java.lang.Object setCancelable(boolean a0) {
        return null;
    }
    public java.lang.Object setPositiveHint(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setNegativeHint(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setButtonMode(int a0) {
        return null;
    }
    public java.lang.Object setMessage(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setOnDialogClickListener(com.zaltatro.common.dialog8.OnDialogClickListener a0) {
        return null;
    }
    public boolean isShowing() {
        return false;
    }
    public PopMessageDialog(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
    }
    public PopMessageDialog(android.support.v4.app.FragmentActivity a0) {
    }
    public java.lang.Object setOnDialogClickListener(java.lang.Object a0) {
        return null;
    }
    public PopMessageDialog(android.app.Activity a0) {
    }
    public PopMessageDialog(android.content.Context a0) {
    }
    public PopMessageDialog(java.lang.Object a0) {
    }
}
