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
    public void setCompoundDrawablesWithIntrinsicBounds(int a0, int a1, java.lang.Object a2, int a3) {
        setCompoundDrawablesWithIntrinsicBounds(a0, a1, a2 instanceof Integer ? (Integer) a2 : 0, a3);
    }
    public void setSkinColorType(java.lang.Object a0) {
    }
}
