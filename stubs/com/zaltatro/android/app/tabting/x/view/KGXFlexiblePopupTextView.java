// Stand-in for the host app's KGXFlexiblePopupTextView: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.tabting.x.view;

public class KGXFlexiblePopupTextView extends android.widget.TextView {
    public KGXFlexiblePopupTextView(android.content.Context context) {
        super(context);
    }
    public KGXFlexiblePopupTextView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public KGXFlexiblePopupTextView(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public java.lang.Object setTabSelected(boolean a0) {
        return null;
    }
    public java.lang.Object setTag(java.lang.Integer a0) {
        return null;
    }
}
