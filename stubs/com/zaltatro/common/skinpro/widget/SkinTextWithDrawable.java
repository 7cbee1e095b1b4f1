// Stand-in for the host app's SkinTextWithDrawable: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.widget;

public class SkinTextWithDrawable {
    public SkinTextWithDrawable() {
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
    public java.lang.Object setCompoundDrawablesWithIntrinsicBounds(int a0, int a1, java.lang.Object a2, int a3) {
        return null;
    }
    public java.lang.Object setSkinColorType(java.lang.Object a0) {
        return null;
    }
}
