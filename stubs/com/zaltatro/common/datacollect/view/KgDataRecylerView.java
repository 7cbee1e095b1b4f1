// Stand-in for the host app's KgDataRecylerView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.datacollect.view;

public class KgDataRecylerView extends android.support.v7.widget.RecyclerView {
    public KgDataRecylerView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public KgDataRecylerView(android.content.Context context, android.util.AttributeSet attrs, int a2) {
        super(context, attrs);
    }
}
