// Stand-in for the host app's KGTransImageButton: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

import android.content.Context;
import android.util.AttributeSet;

public class KGTransImageButton extends android.widget.ImageButton {
    public KGTransImageButton(Context context) {
        super(context);
    }
    public KGTransImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public KGTransImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
