// Stand-in for the host app's EmoticonsEditText: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.msgchat.widget;

public class EmoticonsEditText extends android.widget.EditText {
    public EmoticonsEditText(android.content.Context context) {
        super(context);
    }
    public EmoticonsEditText(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public interface OnTextChangedInterface {
        void onTextChanged(java.lang.CharSequence s, int start, int before, int count);
    }
    /**
     * Returns 0 whatever the field holds, unlike Android's TextView.length(), which gives the
     * number of characters in the text.
     */
    public int length() {
        return 0;
    }
    public void setOnTextChangedInterface(final OnTextChangedInterface onTextChangedInterface) {
        addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(java.lang.CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(java.lang.CharSequence s, int start, int before, int count) {
                onTextChangedInterface.onTextChanged(s, start, before, count);
            }
            public void afterTextChanged(android.text.Editable s) {
            }
        });
    }
    public android.graphics.Paint.FontMetricsInt getFontMetricsInt() {
        return getPaint().getFontMetricsInt();
    }
}
