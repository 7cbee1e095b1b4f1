// Stand-in for the host app's KGGridView: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.widget;

public class KGGridView extends android.widget.GridView {
    public KGGridView(android.content.Context context) {
        super(context);
    }
    public KGGridView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public KGGridView(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public java.lang.Object setHorizontalSpacing(java.lang.Object a0) {
        return null;
    }
}
