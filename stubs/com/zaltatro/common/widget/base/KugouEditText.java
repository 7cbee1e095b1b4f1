// Stand-in for the host app's KugouEditText: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget.base;

import android.content.Context;
import android.util.AttributeSet;

public class KugouEditText extends android.widget.EditText {
    public KugouEditText(Context context) {
        super(context);
    }
    public KugouEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public KugouEditText(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public java.lang.Object setText(java.lang.String text) {
        super.setText(text);
        return null;
    }
    public java.lang.Object removeTextChangedListener(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object addTextChangedListener(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setHint(java.lang.String a0) {
        return null;
    }
}
