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
}
