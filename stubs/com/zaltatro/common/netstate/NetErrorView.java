// Stand-in for the host app's NetErrorView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.netstate;

public class NetErrorView extends android.widget.FrameLayout {
    public NetErrorView(android.content.Context context) {
        super(context);
    }
    public NetErrorView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public NetErrorView(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
