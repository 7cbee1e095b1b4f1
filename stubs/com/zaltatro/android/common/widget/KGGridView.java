// Stand-in for the host app's KGGridView: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.widget;

public class KGGridView extends android.widget.GridView {
    public KGGridView(android.content.Context a0) {
        super(a0);
    }
    public KGGridView(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    public KGGridView(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1, a2);
    }
    public java.lang.Object setHorizontalSpacing(java.lang.Object a0) {
        return null;
    }
}
