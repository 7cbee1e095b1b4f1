// Stand-in for the host app's SkinPressColorTextview: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.widget;

public class SkinPressColorTextview {
    public SkinPressColorTextview() {
    }
    public java.lang.Object setText(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setIncludeFontPadding(boolean a0) {
        return null;
    }
    public java.lang.Object setLayoutParams(android.widget.LinearLayout.LayoutParams a0) {
        return null;
    }
    public java.lang.Object setBackgroundDrawable(android.graphics.drawable.Drawable a0) {
        return null;
    }
    public java.lang.Object setPadding(int a0, int a1, int a2, int a3) {
        return null;
    }
    public java.lang.Object setOnClickListener(android.view.View.OnClickListener a0) {
        return null;
    }
    public SkinPressColorTextview(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
    }
    public java.lang.Object setNormalColor(java.lang.Object a0) {
        return null;
    }
}
