// Stand-in for the host app's SkinInverseBtn: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.widget;

public class SkinInverseBtn {
    public SkinInverseBtn() {
    }
    public java.lang.Object getCompoundDrawables() {
        return null;
    }
    public java.lang.Object setOnClickListener(android.view.View.OnClickListener a0) {
        return null;
    }
    public java.lang.Object setVisibility(int a0) {
        return null;
    }
}
