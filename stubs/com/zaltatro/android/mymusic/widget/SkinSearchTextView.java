// Stand-in for the host app's SkinSearchTextView: the host is not part of this module; only what the module calls.
package com.zaltatro.android.mymusic.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SkinSearchTextView extends android.widget.TextView {
    public SkinSearchTextView(Context context) {
        super(context);
    }
    public SkinSearchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public SkinSearchTextView(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1, a2);
    }
    /** Shows the label. */
    public java.lang.Object setText(java.lang.String a0) {
        super.setText(a0);
        return null;
    }
}
