// Stand-in for the host app's ConfirmPopDialog: the host is not part of this module; only what the module calls.
// A confirm dialog with a title, an optional message input and cancel/confirm buttons that tell its listener.
package com.zaltatro.common.dialog8.popdialogs;

public class ConfirmPopDialog extends android.app.Dialog {
    private final android.widget.TextView title;
    private final android.widget.EditText input;
    private com.zaltatro.common.dialog8.DialogClickListener listener;

    public ConfirmPopDialog(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        super(a0);
        android.widget.LinearLayout root = new android.widget.LinearLayout(a0);
        root.setOrientation(android.widget.LinearLayout.VERTICAL);
        title = new android.widget.TextView(a0);
        input = new android.widget.EditText(a0);
        android.widget.Button cancel = new android.widget.Button(a0);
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
        android.widget.Button ok = new android.widget.Button(a0);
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
    public java.lang.Object setTitle(java.lang.String a0) {
        title.setText(a0);
        return null;
    }
    public java.lang.Object setInputMaxLength(int a0) {
        input.setFilters(new android.text.InputFilter[]{new android.text.InputFilter.LengthFilter(a0)});
        return null;
    }
    public java.lang.Object getInputText() {
        return input.getText().toString();
    }
    public java.lang.Object setOnDialogClickListener(com.zaltatro.common.dialog8.DialogClickListener a0) {
        listener = a0;
        return null;
    }
}
