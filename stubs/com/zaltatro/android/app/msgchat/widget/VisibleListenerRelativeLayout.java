// Stand-in for the host app's VisibleListenerRelativeLayout: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.msgchat.widget;

public class VisibleListenerRelativeLayout extends android.widget.RelativeLayout {
    public VisibleListenerRelativeLayout(android.content.Context a0) {
        super(a0);
    }
    public VisibleListenerRelativeLayout(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    public VisibleListenerRelativeLayout(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1, a2);
    }
    public int getVisibility() {
        return 0;
    }
}
