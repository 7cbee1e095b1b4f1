// Stand-in for the host app's AddFriendDialog: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.msgchat.widget;

public class AddFriendDialog {
    public AddFriendDialog() {
    }
    public java.lang.Object setTitle(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setTipText(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setCanceledOnTouchOutside(boolean a0) {
        return null;
    }
    public java.lang.String getInputText() {
        return null;
    }
    public java.lang.Object dismiss() {
        return null;
    }
    public java.lang.Object setOnDialogClickListener(com.zaltatro.common.dialog8.DialogClickListener a0) {
        return null;
    }
    public java.lang.Object setOnDismissListener(android.content.DialogInterface.OnDismissListener a0) {
        return null;
    }
    public java.lang.Object show() {
        return null;
    }
    public AddFriendDialog(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
    }
}
