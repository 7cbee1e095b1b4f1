// Stand-in for the host app's NetErrorView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.netstate;

public class NetErrorView extends android.widget.FrameLayout {
    public NetErrorView(android.content.Context a0) {
        super(a0);
    }
    public NetErrorView(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    public NetErrorView(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1, a2);
    }
}
