// Stand-in for the host app's MessageDialog: the host is not part of this module; only what the module calls.
// The host's message dialog: here it is shown by the PopMessageDialog stand-in (title, message, two buttons).
package com.zaltatro.android.common.widget;

import com.zaltatro.common.dialog8.popdialogs.PopMessageDialog;

/**
 * Only a constructor given a context builds the PopMessageDialog; after the no-argument
 * constructor every call is silently skipped. The resource overload of setMessage looks the string
 * up through the application context, not the dialog's.
 */
public class MessageDialog {
    private PopMessageDialog dialog;
    public MessageDialog() {
    }
    public java.lang.Object setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
        return null;
    }
    public java.lang.Object setTitleVisible(boolean titleVisible) {
        if (dialog != null) {
            dialog.setTitleVisible(titleVisible);
        }
        return null;
    }
    public java.lang.Object setTitle(java.lang.String title) {
        if (dialog != null) {
            dialog.setTitle(title);
        }
        return null;
    }
    public java.lang.Object setMessage(java.lang.String message) {
        if (dialog != null) {
            dialog.setMessage(message);
        }
        return null;
    }
    /** The message from a string resource. */
    public java.lang.Object setMessage(int message) {
        return setMessage(com.zaltatro.common.app.KGCommonApplication.getContext().getString(message));
    }
    public java.lang.Object setNegativeHint(java.lang.String negativeHint) {
        if (dialog != null) {
            dialog.setNegativeHint(negativeHint);
        }
        return null;
    }
    public java.lang.Object setPositiveHint(java.lang.String positiveHint) {
        if (dialog != null) {
            dialog.setPositiveHint(positiveHint);
        }
        return null;
    }
    public java.lang.Object dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
        return null;
    }
    public java.lang.Object setOnDialogClickListener(com.zaltatro.common.dialog8.DialogClickListener onDialogClickListener) {
        if (dialog != null) {
            dialog.setOnDialogClickListener(onDialogClickListener);
        }
        return null;
    }
    public java.lang.Object show() {
        if (dialog != null) {
            dialog.show();
        }
        return null;
    }
    public java.lang.Object setButtonMode(int buttonMode) {
        if (dialog != null) {
            dialog.setButtonMode(buttonMode);
        }
        return null;
    }
    public java.lang.Object setOnDialogClickListener(com.zaltatro.common.dialog8.OnDialogClickListener onDialogClickListener) {
        if (dialog != null) {
            dialog.setOnDialogClickListener(onDialogClickListener);
        }
        return null;
    }
    public MessageDialog(com.zaltatro.android.common.activity.AbsBaseActivity activity) {
        this((android.content.Context) activity);
    }
    public MessageDialog(android.content.Context context) {
        dialog = new PopMessageDialog(context);
    }
}
