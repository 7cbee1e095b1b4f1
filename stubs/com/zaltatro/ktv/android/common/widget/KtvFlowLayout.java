// Stand-in for the host app's KtvFlowLayout: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.common.widget;

public class KtvFlowLayout extends android.widget.FrameLayout {
    public KtvFlowLayout(android.content.Context context) {
        super(context);
    }
    public KtvFlowLayout(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public KtvFlowLayout(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
