// Stand-in for the host app's ConfirmDialog: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.widget;

public class ConfirmDialog {
    public ConfirmDialog() {
    }
    public ConfirmDialog(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
    }
    /** A confirm dialog whose positive button reads positiveText; the flag is the host's style switch. */
    public ConfirmDialog(android.content.Context a0, java.lang.String positiveText, boolean a2) {
    }
    public java.lang.Object setCanceledOnTouchOutside(boolean a0) {
        return null;
    }
    public java.lang.Object setTitleVisible(boolean a0) {
        return null;
    }
    public java.lang.Object setContentMessage(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setNegativeHint(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setPositiveHint(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setOnDialogClickListener(com.zaltatro.common.dialog8.DialogClickListener a0) {
        return null;
    }
    public java.lang.Object show() {
        return null;
    }
    public java.lang.Object dismiss() {
        return null;
    }
    public java.lang.Object setTitle(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setContentText(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setKeyListener(android.content.DialogInterface.OnKeyListener a0) {
        return null;
    }
    public java.lang.Object close() {
        return null;
    }
    public java.lang.Object setNegativeClickListener(android.view.View.OnClickListener a0) {
        return null;
    }
    public java.lang.Object setPositiveClickListener(android.view.View.OnClickListener a0) {
        return null;
    }
    public java.lang.Object showDialog() {
        return null;
    }
    public java.lang.Object setOnKeyListener(android.content.DialogInterface.OnKeyListener a0) {
        return null;
    }
    public java.lang.Object setCancelClickListener(android.view.View.OnClickListener a0) {
        return null;
    }
    public java.lang.Object setConfirmClickListener(android.view.View.OnClickListener a0) {
        return null;
    }
    public java.lang.Object setOnDialogClickListener(com.zaltatro.common.dialog8.OnDialogClickListener a0) {
        return null;
    }
    public java.lang.Object setButtonMode(int a0) {
        return null;
    }
    public java.lang.Object setBodyView(android.view.View a0) {
        return null;
    }
    public boolean isShowing() {
        return false;
    }
}
