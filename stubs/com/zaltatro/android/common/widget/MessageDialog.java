// Stand-in for the host app's MessageDialog: the host is not part of this module; only what the module calls.
// The host's message dialog: here it is shown by the PopMessageDialog stand-in (title, message, two buttons).
package com.zaltatro.android.common.widget;

import com.zaltatro.common.dialog8.popdialogs.PopMessageDialog;

public class MessageDialog {
    private PopMessageDialog dialog;
    public MessageDialog() {
    }
    public java.lang.Object setCanceledOnTouchOutside(boolean a0) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(a0);
        }
        return null;
    }
    public java.lang.Object setTitleVisible(boolean a0) {
        if (dialog != null) {
            dialog.setTitleVisible(a0);
        }
        return null;
    }
    public java.lang.Object setTitle(java.lang.String a0) {
        if (dialog != null) {
            dialog.setTitle(a0);
        }
        return null;
    }
    public java.lang.Object setMessage(java.lang.String a0) {
        if (dialog != null) {
            dialog.setMessage(a0);
        }
        return null;
    }
    /** The message from a string resource. */
    public java.lang.Object setMessage(int a0) {
        return setMessage(com.zaltatro.common.app.KGCommonApplication.getContext().getString(a0));
    }
    public java.lang.Object setNegativeHint(java.lang.String a0) {
        if (dialog != null) {
            dialog.setNegativeHint(a0);
        }
        return null;
    }
    public java.lang.Object setPositiveHint(java.lang.String a0) {
        if (dialog != null) {
            dialog.setPositiveHint(a0);
        }
        return null;
    }
    public java.lang.Object dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
        return null;
    }
    public java.lang.Object setOnDialogClickListener(com.zaltatro.common.dialog8.DialogClickListener a0) {
        if (dialog != null) {
            dialog.setOnDialogClickListener(a0);
        }
        return null;
    }
    public java.lang.Object show() {
        if (dialog != null) {
            dialog.show();
        }
        return null;
    }
    public java.lang.Object setButtonMode(int a0) {
        if (dialog != null) {
            dialog.setButtonMode(a0);
        }
        return null;
    }
    public java.lang.Object setOnDialogClickListener(com.zaltatro.common.dialog8.OnDialogClickListener a0) {
        if (dialog != null) {
            dialog.setOnDialogClickListener(a0);
        }
        return null;
    }
    public MessageDialog(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        this((android.content.Context) a0);
    }
    public MessageDialog(android.content.Context a0) {
        dialog = new PopMessageDialog(a0);
    }
}
