// Stand-in for the host app's KtvFlowLayout: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.common.widget;

public class KtvFlowLayout extends android.widget.FrameLayout {
    public KtvFlowLayout(android.content.Context a0) {
        super(a0);
    }
    public KtvFlowLayout(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    public KtvFlowLayout(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1, a2);
    }
}
