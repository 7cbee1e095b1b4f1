// Stand-in for the host app's ButtonCornerView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class ButtonCornerView {
    public ButtonCornerView() {
    }
    public java.lang.Object setOnClickListener(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setNormalColor(int a0) {
        return null;
    }
}
