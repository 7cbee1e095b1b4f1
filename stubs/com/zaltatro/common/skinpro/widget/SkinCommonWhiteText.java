// Stand-in for the host app's SkinCommonWhiteText: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.widget;

public class SkinCommonWhiteText {
    public SkinCommonWhiteText() {
    }
    public java.lang.Object setText(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setTag(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setIsCanPress(boolean a0) {
        return null;
    }
    public java.lang.Object setOnClickListener(android.view.View.OnClickListener a0) {
        return null;
    }
    public java.lang.Object setSelected(boolean a0) {
        return null;
    }
    public java.lang.Object setOnClickListener(java.lang.Object a0) {
        return null;
    }
}
