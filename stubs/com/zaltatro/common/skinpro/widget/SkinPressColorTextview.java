// Stand-in for the host app's SkinPressColorTextview: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.widget;

public class SkinPressColorTextview extends android.widget.TextView {
    public SkinPressColorTextview(android.content.Context a0) {
        super(a0);
    }
    public SkinPressColorTextview(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    public SkinPressColorTextview(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1, a2);
    }
    public java.lang.Object setText(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setLayoutParams(android.widget.LinearLayout.LayoutParams a0) {
        return null;
    }
    public java.lang.Object setNormalColor(java.lang.Object a0) {
        return null;
    }
}
