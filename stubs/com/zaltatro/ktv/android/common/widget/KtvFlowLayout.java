// Stand-in for the host app's KtvFlowLayout: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.common.widget;

public class KtvFlowLayout {
    public KtvFlowLayout() {
    }
    public java.lang.Object removeAllViews() {
        return null;
    }
}
