// Stand-in for the host app's LocalFileDialog: the host is not part of this module; only what the module calls.
// The host's message dialog: a message in the body, positive and negative buttons.
package com.zaltatro.common.dialog8.popdialogs;

public class LocalFileDialog extends com.zaltatro.common.dialog8.BaseDialog {
    private android.widget.TextView messageView;

    private android.widget.TextView message() {
        if (messageView == null) {
            messageView = new android.widget.TextView(getContext());
            int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
            messageView.setPadding(pad, pad / 2, pad, pad);
            messageView.setGravity(android.view.Gravity.CENTER);
            getBodyArea().addView(messageView);
        }
        return messageView;
    }
    /** The dialog's background: drawable res on its layout (the flag, a full-width look, is not stood in). */
    public void applyBackground(boolean a0, int res) {
        getLayout().setBackgroundResource(res);
    }
    public java.lang.Object setMessage(java.lang.String a0) {
        message().setText(a0);
        return null;
    }
    public LocalFileDialog(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        super(a0);
    }
    public java.lang.Object setButtonMode(int a0) {
        return null;
    }
    public java.lang.Object setOnDialogClickListener(com.zaltatro.common.dialog8.DialogClickListener a0) {
        setButtonListener(a0);
        return null;
    }
    public java.lang.Object setPositiveHint(java.lang.String a0) {
        setPositiveText(a0);
        return null;
    }
    public java.lang.Object setNegativeHint(java.lang.String a0) {
        setNegativeText(a0);
        return null;
    }
    public LocalFileDialog(android.content.Context a0) {
        super(a0);
    }
    public com.zaltatro.common.dialog8.LocalFileDialog getTitleView() {
        return null;
    }
    public boolean useAltItemLayout;
    public android.widget.TextView getmText() {
        return message();
    }
    public java.lang.Object setMessageGravity(int a0) {
        message().setGravity(a0);
        return null;
    }
    public LocalFileDialog(android.support.v4.app.FragmentActivity a0) {
        super(a0);
    }
    public java.lang.Object setMessage(java.lang.StringBuilder a0) {
        message().setText(a0);
        return null;
    }
    public java.lang.Object setMessage(android.text.SpannableString a0) {
        message().setText(a0);
        return null;
    }
    public java.lang.Object setTextColor(int a0) {
        message().setTextColor(a0);
        return null;
    }
    /** Whether the dialog shows an icon, and which (the stand-in shows none). */
    public void setIcon(boolean a0, int a1) {
    }
    /** The dialog's skin: same as applyBackground. */
    public void setDialogStyle(boolean a0, int res) {
        applyBackground(a0, res);
    }
    public void setSkinStyle(boolean a0, int res) {
        applyBackground(a0, res);
    }
}
