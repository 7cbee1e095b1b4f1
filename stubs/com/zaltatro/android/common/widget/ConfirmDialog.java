// Stand-in for the host app's ConfirmDialog: the host is not part of this module; only what the module calls.
// The host's two-button dialog: here it is shown by the PopMessageDialog stand-in (the title, message or body view
// and button words it is given, its listeners).
package com.zaltatro.android.common.widget;

import com.zaltatro.common.dialog8.popdialogs.PopMessageDialog;

/**
 * Each setter hands its value to the wrapped PopMessageDialog and returns null; the boolean
 * constructor argument is ignored here. The no-argument constructor leaves the dialog null, so any
 * later call throws a NullPointerException. The click-listener setters replace the buttons' own
 * click listeners, alongside any dialog click listener.
 */
public class ConfirmDialog {
    private PopMessageDialog dialog;
    public ConfirmDialog() {
    }
    public ConfirmDialog(com.zaltatro.android.common.activity.AbsBaseActivity activity) {
        this(activity, null, false);
    }
    /** A confirm dialog whose positive button reads positiveText; the flag is the host's style switch. */
    public ConfirmDialog(android.content.Context context, java.lang.String positiveText, boolean a2) {
        dialog = new PopMessageDialog(context);
        if (positiveText != null) {
            dialog.setPositiveHint(positiveText);
        }
    }
    public java.lang.Object setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return null;
    }
    public java.lang.Object setTitleVisible(boolean titleVisible) {
        dialog.setTitleVisible(titleVisible);
        return null;
    }
    public java.lang.Object setContentMessage(java.lang.String contentMessage) {
        dialog.setMessage(contentMessage);
        return null;
    }
    public java.lang.Object setNegativeHint(java.lang.String negativeHint) {
        dialog.setNegativeHint(negativeHint);
        return null;
    }
    public java.lang.Object setPositiveHint(java.lang.String positiveHint) {
        dialog.setPositiveHint(positiveHint);
        return null;
    }
    public java.lang.Object setOnDialogClickListener(com.zaltatro.common.dialog8.DialogClickListener onDialogClickListener) {
        dialog.setOnDialogClickListener(onDialogClickListener);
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
    public java.lang.Object setTitle(java.lang.String title) {
        dialog.setTitle(title);
        return null;
    }
    public java.lang.Object setContentText(java.lang.String contentText) {
        dialog.setMessage(contentText);
        return null;
    }
    public java.lang.Object setKeyListener(android.content.DialogInterface.OnKeyListener keyListener) {
        dialog.setOnKeyListener(keyListener);
        return null;
    }
    public java.lang.Object close() {
        dialog.dismiss();
        return null;
    }
    public java.lang.Object setNegativeClickListener(android.view.View.OnClickListener negativeClickListener) {
        dialog.getNegativeButton().setOnClickListener(negativeClickListener);
        return null;
    }
    public java.lang.Object setPositiveClickListener(android.view.View.OnClickListener positiveClickListener) {
        dialog.getPositiveButton().setOnClickListener(positiveClickListener);
        return null;
    }
    public java.lang.Object showDialog() {
        dialog.show();
        return null;
    }
    public java.lang.Object setOnKeyListener(android.content.DialogInterface.OnKeyListener onKeyListener) {
        dialog.setOnKeyListener(onKeyListener);
        return null;
    }
    public java.lang.Object setCancelClickListener(android.view.View.OnClickListener cancelClickListener) {
        dialog.getNegativeButton().setOnClickListener(cancelClickListener);
        return null;
    }
    public java.lang.Object setConfirmClickListener(android.view.View.OnClickListener confirmClickListener) {
        dialog.getPositiveButton().setOnClickListener(confirmClickListener);
        return null;
    }
    public java.lang.Object setOnDialogClickListener(com.zaltatro.common.dialog8.OnDialogClickListener onDialogClickListener) {
        dialog.setOnDialogClickListener(onDialogClickListener);
        return null;
    }
    public java.lang.Object setButtonMode(int buttonMode) {
        dialog.setButtonMode(buttonMode);
        return null;
    }
    public java.lang.Object setBodyView(android.view.View view) {
        dialog.setBodyView(view);
        return null;
    }
    public boolean isShowing() {
        return dialog.isShowing();
    }
}
