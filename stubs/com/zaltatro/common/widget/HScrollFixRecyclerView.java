// Stand-in for the host app's HScrollFixRecyclerView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class HScrollFixRecyclerView extends android.support.v7.widget.RecyclerView {
    public HScrollFixRecyclerView(android.content.Context a0) {
        super(a0);
    }
    public HScrollFixRecyclerView(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    public java.lang.Object setDisallowIntercept(boolean a0) {
        return null;
    }
}
