// Stand-in for the host app's LocalFileDialog: the host is not part of this module; only what the module calls.
// The host's message dialog: a message in the body, positive and negative buttons.
package com.zaltatro.common.dialog8.popdialogs;

public class LocalFileDialog extends com.zaltatro.common.dialog8.BaseDialog {
    {
        setPositiveText("确定");
    }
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
    public java.lang.Object setMessage(java.lang.String text) {
        message().setText(text);
        return null;
    }
    public LocalFileDialog(com.zaltatro.android.common.activity.AbsBaseActivity activity) {
        super(activity);
    }
    public java.lang.Object setButtonMode(int a0) {
        return null;
    }
    public java.lang.Object setOnDialogClickListener(com.zaltatro.common.dialog8.DialogClickListener onDialogClickListener) {
        setButtonListener(onDialogClickListener);
        return null;
    }
    public java.lang.Object setPositiveHint(java.lang.String text) {
        setPositiveText(text);
        return null;
    }
    public java.lang.Object setNegativeHint(java.lang.String text) {
        setNegativeText(text);
        return null;
    }
    public LocalFileDialog(android.content.Context context) {
        super(context);
    }
    /** The title's text. */
    public android.widget.TextView getTitleView() {
        return (android.widget.TextView) getTitleArea().findViewById(com.zaltatro.android.kuqun.R.id.h);
    }
    public android.widget.TextView getmText() {
        return message();
    }
    public java.lang.Object setMessageGravity(int messageGravity) {
        message().setGravity(messageGravity);
        return null;
    }
    public LocalFileDialog(android.support.v4.app.FragmentActivity activity) {
        super(activity);
    }
    public java.lang.Object setMessage(java.lang.StringBuilder text) {
        message().setText(text);
        return null;
    }
    public java.lang.Object setMessage(android.text.SpannableString text) {
        message().setText(text);
        return null;
    }
    public java.lang.Object setTextColor(int textColor) {
        message().setTextColor(textColor);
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
    /** Whether the dialog shows an icon above its message, and which (the stand-in shows none). */
    public void setTopIcon(boolean a0, int a1) {
        setIcon(a0, a1);
    }
    /** A picture above the message (the flag, a full-width look, is not stood in). */
    public void setHeader(boolean a0, int res) {
        android.widget.ImageView header = new android.widget.ImageView(getContext());
        header.setImageResource(res);
        message();
        getBodyArea().addView(header, 0);
    }
    /** Builds the message dialog step by step; build() gives the dialog to show. */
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
        public Builder setMessage(CharSequence message) {
            dialog.message().setText(message);
            return this;
        }
        public Builder setTitle(java.lang.String title) {
            dialog.setTitle((java.lang.CharSequence) title);
            return this;
        }
        public Builder setNegativeHint(String text) {
            dialog.setNegativeHint(text);
            return this;
        }
        public Builder setPositiveHint(String text) {
            dialog.setPositiveHint(text);
            return this;
        }
        public Builder setOnDialogClickListener(com.zaltatro.common.dialog8.DialogClickListener listener) {
            dialog.setOnDialogClickListener(listener);
            return this;
        }
        public LocalFileDialog create() {
            return dialog;
        }
        public Builder setTitle(CharSequence title) {
            dialog.setTitle(title);
            return this;
        }
        public Builder setTitleVisible(boolean visible) {
            dialog.setTitleVisible(visible);
            return this;
        }
        public Builder setPositiveText(String text) {
            dialog.setPositiveText(text);
            return this;
        }
        public Builder setNegativeText(String text) {
            dialog.setNegativeText(text);
            return this;
        }
        /** true: two buttons; false: the positive one only. */
        public Builder setButtonMode(boolean twoButtons) {
            dialog.setButtonMode(twoButtons ? 2 : 1);
            return this;
        }
        public LocalFileDialog build() {
            return dialog;
        }
}
}
