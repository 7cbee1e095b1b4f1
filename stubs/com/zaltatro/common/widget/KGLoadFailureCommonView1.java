// Stand-in for the host app's KGLoadFailureCommonView1: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class KGLoadFailureCommonView1 extends android.widget.LinearLayout implements com.zaltatro.common.failure.FailureHost {
    public KGLoadFailureCommonView1(android.content.Context a0) {
        super(a0);
    }
    public KGLoadFailureCommonView1(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    public java.lang.Object initStyle() {
        return null;
    }
    public java.lang.Object setTextColor(int a0) {
        return null;
    }
    public java.lang.Object applyDefaultStyle() {
        return null;
    }
    public KGLoadFailureCommonView1(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1, a2);
    }
    public java.lang.Object setOnClickListener(java.lang.Object a0) {
        return null;
    }
}
