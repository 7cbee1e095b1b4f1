// Stand-in for the host app's KgDataRecylerView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.datacollect.view;

public class KgDataRecylerView extends android.support.v7.widget.RecyclerView {
    public KgDataRecylerView(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    public KgDataRecylerView(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1);
    }
}
