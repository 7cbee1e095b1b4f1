// Stand-in for the host app's KGGridView: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.widget;

public class KGGridView {
    public KGGridView() {
    }
    public java.lang.Object setOnTouchListener(android.view.View.OnTouchListener a0) {
        return null;
    }
    public java.lang.Object setHorizontalSpacing(java.lang.Object a0) {
        return null;
    }
}
