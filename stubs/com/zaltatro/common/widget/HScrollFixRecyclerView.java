// Stand-in for the host app's HScrollFixRecyclerView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class HScrollFixRecyclerView extends android.support.v7.widget.RecyclerView {
    public HScrollFixRecyclerView(android.content.Context context) {
        super(context);
    }
    public HScrollFixRecyclerView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public java.lang.Object setDisallowIntercept(boolean a0) {
        return null;
    }
}
