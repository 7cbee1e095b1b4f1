// Stand-in for the host app's KGTransImageView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class KGTransImageView {
    public KGTransImageView() {
    }
    public java.lang.Object setTag(java.lang.Integer a0) {
        return null;
    }
    public java.lang.Object setOnClickListener(android.view.View.OnClickListener a0) {
        return null;
    }
    public java.lang.Object setTag(int a0) {
        return null;
    }
}
