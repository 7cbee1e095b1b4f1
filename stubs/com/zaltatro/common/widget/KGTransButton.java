// Stand-in for the host app's KGTransButton: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class KGTransButton {
    public KGTransButton() {
    }
    public java.lang.Object setDisableMode(boolean a0) {
        return null;
    }
    public java.lang.Object setOnClickListener(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setTag(int a0) {
        return null;
    }
    public java.lang.Object setOnClickListener(android.view.View.OnClickListener a0) {
        return null;
    }
    public java.lang.Object setVisibility(int a0) {
        return null;
    }
    public java.lang.Object setText(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setBackgroundDrawable(android.graphics.drawable.Drawable a0) {
        return null;
    }
    public java.lang.Object setEnabled(boolean a0) {
        return null;
    }
}
