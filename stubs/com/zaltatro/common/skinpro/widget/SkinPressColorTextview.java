// Stand-in for the host app's SkinPressColorTextview: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.widget;

public class SkinPressColorTextview extends android.widget.TextView {
    public SkinPressColorTextview(android.content.Context context) {
        super(context);
    }
    public SkinPressColorTextview(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public SkinPressColorTextview(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
