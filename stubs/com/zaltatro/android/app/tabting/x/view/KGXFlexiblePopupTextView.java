// Stand-in for the host app's KGXFlexiblePopupTextView: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.tabting.x.view;

public class KGXFlexiblePopupTextView extends android.widget.TextView {
    public KGXFlexiblePopupTextView(android.content.Context a0) {
        super(a0);
    }
    public KGXFlexiblePopupTextView(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    public KGXFlexiblePopupTextView(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1, a2);
    }
    public java.lang.Object setTabSelected(boolean a0) {
        return null;
    }
    public java.lang.Object setTag(java.lang.Integer a0) {
        return null;
    }
}
