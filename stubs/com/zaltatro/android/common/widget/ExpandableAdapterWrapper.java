// Stand-in for the host app's ExpandableAdapterWrapper: the host is not part of this module; only what the module calls.
// The same wrapper as WrapperExpandableListAdapter under the name some callers use: hands every call to the list's adapter.
package com.zaltatro.android.common.widget;

public class ExpandableAdapterWrapper extends WrapperExpandableListAdapter {
    public ExpandableAdapterWrapper() {
    }
    public ExpandableAdapterWrapper(java.lang.Object adapter) {
        super((android.widget.BaseExpandableListAdapter) adapter);
    }
}
