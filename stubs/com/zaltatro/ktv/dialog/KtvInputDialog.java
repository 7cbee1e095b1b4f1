// Stand-in for the host app's KtvInputDialog: the host is not part of this module; only what the module calls.
// The KTV module's input dialog: a field (its input type, length limit and hint as init gives them) and 确定, which
// hands the text to the listener and closes the dialog; a sheet across the bottom of the screen.
package com.zaltatro.ktv.dialog;

public class KtvInputDialog extends android.app.Dialog {
    private final android.widget.EditText input;
    public KtvInputDialog(android.app.Activity activity, final OnInputListener listener) {
        super(activity);
        android.widget.LinearLayout root = new android.widget.LinearLayout(activity);
        root.setBackgroundColor(0xFFFFFFFF);
        input = new android.widget.EditText(activity);
        input.setId(android.R.id.edit);
        root.addView(input, new android.widget.LinearLayout.LayoutParams(0, -2, 1));
        android.widget.Button ok = new android.widget.Button(activity);
        ok.setText("确定");
        ok.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                listener.onInput(v, input.getText().toString());
                dismiss();
            }
        });
        root.addView(ok);
        setContentView(root);
    }
    public interface OnInputListener {
        void onInput(android.view.View v, java.lang.String text);
    }
    /** The field's input type (2: numbers) and length limit, its hint, and who hears the dialog close. */
    public java.lang.Object init(int inputType, int maxLength, java.lang.String hint, android.content.DialogInterface.OnDismissListener listener) {
        input.setInputType(inputType);
        input.setFilters(new android.text.InputFilter[]{new android.text.InputFilter.LengthFilter(maxLength)});
        input.setHint(hint);
        setOnDismissListener(listener);
        return null;
    }
    public java.lang.Object showFromBottom() {
        getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(android.view.Gravity.BOTTOM);
        show();
        return null;
    }
}
