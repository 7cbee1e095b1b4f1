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
}
