// Stand-in for the host app's KGTransButton: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

import android.content.Context;
import android.util.AttributeSet;

public class KGTransButton extends android.widget.Button {
    public KGTransButton(Context context) {
        super(context);
    }
    public KGTransButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    private boolean disableMode;
    public void setDisableMode(boolean disable) {
        disableMode = disable;
        setAlpha(disable ? 0.3f : 1f);
    }
    public void setTag(int tag) {
        setTag(Integer.valueOf(tag));
    }
    public KGTransButton(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * Ignores its argument; an argument typed View.OnClickListener resolves to the platform's more
     * specific overload, which registers it.
     */
    public java.lang.Object setOnClickListener(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setText(java.lang.String text) {
        setText((CharSequence) text);
        return null;
    }
}
