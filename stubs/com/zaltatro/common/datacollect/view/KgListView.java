// Stand-in for the host app's KgListView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.datacollect.view;

public class KgListView extends android.widget.ListView {
    public KgListView(android.content.Context a0) {
        super(a0);
    }
    public KgListView(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    public KgListView(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1, a2);
    }
}
