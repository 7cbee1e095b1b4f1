// Stand-in for the host app's SkinTextWithDrawable: the host is not part of this module; only what the module calls.
// A text view with a drawable that takes the skin's colours (the stand-in keeps its own colours).
package com.zaltatro.common.skinpro.widget;

public class SkinTextWithDrawable extends android.widget.TextView {
    public SkinTextWithDrawable(android.content.Context context) {
        super(context);
    }
    public SkinTextWithDrawable(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public void setCompoundDrawablesWithIntrinsicBounds(int left, int top, java.lang.Object right, int bottom) {
        setCompoundDrawablesWithIntrinsicBounds(left, top, right instanceof Integer ? (Integer) right : 0, bottom);
    }
    public void setSkinColorType(java.lang.Object a0) {
    }
}
