// Stand-in for the host app's KGLoadFailureCommonView1: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class KGLoadFailureCommonView1 extends android.widget.LinearLayout implements com.zaltatro.common.failure.FailureHost {
    public KGLoadFailureCommonView1(android.content.Context context) {
        super(context);
    }
    public KGLoadFailureCommonView1(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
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
    public KGLoadFailureCommonView1(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public java.lang.Object setOnClickListener(java.lang.Object a0) {
        return null;
    }
}
