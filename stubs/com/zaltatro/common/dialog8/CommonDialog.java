// Stand-in for the host app's CommonDialog: the host is not part of this module; only what the module calls.
package com.zaltatro.common.dialog8;

public class CommonDialog {
    public CommonDialog() {
    }
    public java.lang.Object setTitleVisible(boolean a0) {
        return null;
    }
    public java.lang.Object setButtonMode(int a0) {
        return null;
    }
    public java.lang.Object setBodyView(android.view.View a0) {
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
    public CommonDialog(android.content.Context a0) {
    }
}
