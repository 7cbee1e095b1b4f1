// Stand-in for the host app's ExpandableAdapterWrapper: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.widget;

public class ExpandableAdapterWrapper {
    public ExpandableAdapterWrapper() {
    }
    public ExpandableAdapterWrapper(java.lang.Object a0) {
    }
}
