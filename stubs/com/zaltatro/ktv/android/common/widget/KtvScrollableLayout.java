// Stand-in for the host app's KtvScrollableLayout: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.common.widget;

public class KtvScrollableLayout {
    public KtvScrollableLayout() {
    }
    public java.lang.Object getHelper() {
        return null;
    }
    public int getScrollY() {
        return 0;
    }
}
