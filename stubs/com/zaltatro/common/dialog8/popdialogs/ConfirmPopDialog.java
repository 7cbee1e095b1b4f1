// Stand-in for the host app's ConfirmPopDialog: the host is not part of this module; only what the module calls.
// A confirm dialog with a title, an optional message input and cancel/confirm buttons that tell its listener.
package com.zaltatro.common.dialog8.popdialogs;

public class ConfirmPopDialog extends android.app.Dialog {
    private final android.widget.TextView title;
    private final android.widget.EditText input;
    private com.zaltatro.common.dialog8.DialogClickListener listener;

    public ConfirmPopDialog(com.zaltatro.android.common.activity.AbsBaseActivity activity) {
        super(activity);
        android.widget.LinearLayout root = new android.widget.LinearLayout(activity);
        root.setOrientation(android.widget.LinearLayout.VERTICAL);
        title = new android.widget.TextView(activity);
        input = new android.widget.EditText(activity);
        android.widget.Button cancel = new android.widget.Button(activity);
        cancel.setText("取消");
        cancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dismiss();
                if (listener != null) {
                    listener.onNegativeClick();
                }
            }
        });
        android.widget.Button ok = new android.widget.Button(activity);
        ok.setText("确定");
        ok.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dismiss();
                if (listener != null) {
                    listener.onPositiveClick();
                }
            }
        });
        root.addView(title);
        root.addView(input);
        root.addView(cancel);
        root.addView(ok);
        setContentView(root);
    }
    /**
     * A String argument selects this overload rather than android.app.Dialog's
     * setTitle(CharSequence), so the text goes only into the title view at the top of the layout.
     * The window title that Android's Dialog would set stays unchanged, and the call returns null.
     */
    public java.lang.Object setTitle(java.lang.String text) {
        title.setText(text);
        return null;
    }
    public java.lang.Object setInputMaxLength(int inputMaxLength) {
        input.setFilters(new android.text.InputFilter[]{new android.text.InputFilter.LengthFilter(inputMaxLength)});
        return null;
    }
    public java.lang.Object getInputText() {
        return input.getText().toString();
    }
    public java.lang.Object setOnDialogClickListener(com.zaltatro.common.dialog8.DialogClickListener listener) {
        this.listener = listener;
        return null;
    }
}
