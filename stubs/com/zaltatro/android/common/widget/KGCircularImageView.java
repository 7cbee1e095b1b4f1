// Stand-in for the host app's KGCircularImageView: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.widget;

public class KGCircularImageView {
    public KGCircularImageView() {
    }
    public java.lang.Object setOnClickListener(android.view.View.OnClickListener a0) {
        return null;
    }
    public java.lang.Object setOnLongClickListener(android.view.View.OnLongClickListener a0) {
        return null;
    }
    public java.lang.Object setVisibility(int a0) {
        return null;
    }
}
