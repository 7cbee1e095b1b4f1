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
    public SkinSearchTextView(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /** Shows the label. */
    public java.lang.Object setText(java.lang.String text) {
        super.setText(text);
        return null;
    }
}
