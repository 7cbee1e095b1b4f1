// Stand-in for the host app's PopDialog: the host is not part of this module; only what the module calls.
package com.zaltatro.common.dialog8.popdialogs;

public class PopDialog {
    public PopDialog() {
    }
    public java.lang.Object setTitleVisible(boolean a0) {
        return null;
    }
    public java.lang.Object setDismissOnClickView(boolean a0) {
        return null;
    }
    public java.lang.Object setCanceledOnTouchOutside(boolean a0) {
        return null;
    }
    public java.lang.Object setButtonMode(int a0) {
        return null;
    }
    public java.lang.Object setMessage(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setOnDialogClickListener(com.zaltatro.common.dialog8.DialogClickListener a0) {
        return null;
    }
    public java.lang.Object show() {
        return null;
    }
    public java.lang.Object setMessage(android.text.SpannableString a0) {
        return null;
    }
    public java.lang.Object setNegativeHint(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setPositiveHint(java.lang.Object a0) {
        return null;
    }
    public PopDialog(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
    }
    /** Whether the dialog shows an icon, and which (the stand-in shows none). */
    public void setIcon(boolean a0, int a1) {
    }

    /** The host's pop dialog is its message dialog: the builder makes one. */
    public static class Builder extends LocalFileDialog.Builder {
        public Builder(android.content.Context context) {
            super(context);
        }
    }
}
