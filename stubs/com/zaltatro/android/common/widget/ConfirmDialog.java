// Stand-in for the host app's ConfirmDialog: the host is not part of this module; only what the module calls.
// The host's two-button dialog: here it is shown by the PopMessageDialog stand-in (the title, message or body view
// and button words it is given, its listeners).
package com.zaltatro.android.common.widget;

import com.zaltatro.common.dialog8.popdialogs.PopMessageDialog;

public class ConfirmDialog {
    private PopMessageDialog dialog;
    public ConfirmDialog() {
    }
    public ConfirmDialog(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        this(a0, null, false);
    }
    /** A confirm dialog whose positive button reads positiveText; the flag is the host's style switch. */
    public ConfirmDialog(android.content.Context a0, java.lang.String positiveText, boolean a2) {
        dialog = new PopMessageDialog(a0);
        if (positiveText != null) {
            dialog.setPositiveHint(positiveText);
        }
    }
    public java.lang.Object setCanceledOnTouchOutside(boolean a0) {
        dialog.setCanceledOnTouchOutside(a0);
        return null;
    }
    public java.lang.Object setTitleVisible(boolean a0) {
        dialog.setTitleVisible(a0);
        return null;
    }
    public java.lang.Object setContentMessage(java.lang.String a0) {
        dialog.setMessage(a0);
        return null;
    }
    public java.lang.Object setNegativeHint(java.lang.String a0) {
        dialog.setNegativeHint(a0);
        return null;
    }
    public java.lang.Object setPositiveHint(java.lang.String a0) {
        dialog.setPositiveHint(a0);
        return null;
    }
    public java.lang.Object setOnDialogClickListener(com.zaltatro.common.dialog8.DialogClickListener a0) {
        dialog.setOnDialogClickListener(a0);
        return null;
    }
    public java.lang.Object show() {
        dialog.show();
        return null;
    }
    public java.lang.Object dismiss() {
        dialog.dismiss();
        return null;
    }
    public java.lang.Object setTitle(java.lang.String a0) {
        dialog.setTitle(a0);
        return null;
    }
    public java.lang.Object setContentText(java.lang.String a0) {
        dialog.setMessage(a0);
        return null;
    }
    public java.lang.Object setKeyListener(android.content.DialogInterface.OnKeyListener a0) {
        dialog.setOnKeyListener(a0);
        return null;
    }
    public java.lang.Object close() {
        dialog.dismiss();
        return null;
    }
    public java.lang.Object setNegativeClickListener(android.view.View.OnClickListener a0) {
        dialog.getNegativeButton().setOnClickListener(a0);
        return null;
    }
    public java.lang.Object setPositiveClickListener(android.view.View.OnClickListener a0) {
        dialog.getPositiveButton().setOnClickListener(a0);
        return null;
    }
    public java.lang.Object showDialog() {
        dialog.show();
        return null;
    }
    public java.lang.Object setOnKeyListener(android.content.DialogInterface.OnKeyListener a0) {
        dialog.setOnKeyListener(a0);
        return null;
    }
    public java.lang.Object setCancelClickListener(android.view.View.OnClickListener a0) {
        dialog.getNegativeButton().setOnClickListener(a0);
        return null;
    }
    public java.lang.Object setConfirmClickListener(android.view.View.OnClickListener a0) {
        dialog.getPositiveButton().setOnClickListener(a0);
        return null;
    }
    public java.lang.Object setOnDialogClickListener(com.zaltatro.common.dialog8.OnDialogClickListener a0) {
        dialog.setOnDialogClickListener(a0);
        return null;
    }
    public java.lang.Object setButtonMode(int a0) {
        dialog.setButtonMode(a0);
        return null;
    }
    public java.lang.Object setBodyView(android.view.View a0) {
        dialog.setBodyView(a0);
        return null;
    }
    public boolean isShowing() {
        return dialog.isShowing();
    }
}
