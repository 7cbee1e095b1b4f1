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
    /** Builds the message dialog step by step. */
    public static class Builder {
        private final LocalFileDialog dialog;

        public Builder(android.content.Context context) {
            dialog = new LocalFileDialog(context);
        }
        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }
        /** Whether the negative button shows (it shows once its hint is set). */
        public Builder setShowCancelButton(boolean show) {
            if (show) {
                dialog.setNegativeHint("取消");
            }
            return this;
        }
        public Builder setMessage(java.lang.CharSequence message) {
            dialog.message().setText(message);
            return this;
        }
        public Builder setTitle(java.lang.String title) {
            dialog.setTitle((java.lang.CharSequence) title);
            return this;
        }
        public Builder setNegativeHint(java.lang.String hint) {
            dialog.setNegativeHint(hint);
            return this;
        }
        public Builder setPositiveHint(java.lang.String hint) {
            dialog.setPositiveHint(hint);
            return this;
        }
        public Builder setOnDialogClickListener(com.zaltatro.common.dialog8.DialogClickListener listener) {
            dialog.setOnDialogClickListener(listener);
            return this;
        }
        public LocalFileDialog create() {
            return dialog;
        }
    }
}
