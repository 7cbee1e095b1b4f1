// Stand-in for the host app's VisibleListenerRelativeLayout: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.msgchat.widget;

public class VisibleListenerRelativeLayout {
    public VisibleListenerRelativeLayout() {
    }
    public java.lang.Object setVisibility(int a0) {
        return null;
    }
    public int getVisibility() {
        return 0;
    }
    public java.lang.Object requestLayout() {
        return null;
    }
    public VisibleListenerRelativeLayout(android.content.Context a0, android.util.AttributeSet a1, int a2) {
    }
    public android.content.Context getContext() {
        return null;
    }
}
