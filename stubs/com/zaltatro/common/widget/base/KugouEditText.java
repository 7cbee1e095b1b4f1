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
    public KugouEditText(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1, a2);
    }
    public java.lang.Object setText(java.lang.String a0) {
        super.setText(a0);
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
