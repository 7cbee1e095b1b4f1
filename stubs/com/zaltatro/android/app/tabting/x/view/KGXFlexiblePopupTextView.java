// Stand-in for the host app's KGXFlexiblePopupTextView: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.tabting.x.view;

public class KGXFlexiblePopupTextView {
    public KGXFlexiblePopupTextView() {
    }
    public java.lang.Object setTabSelected(boolean a0) {
        return null;
    }
    public java.lang.Object setTag(java.lang.Integer a0) {
        return null;
    }
    public java.lang.Object setOnClickListener(android.view.View.OnClickListener a0) {
        return null;
    }
}
