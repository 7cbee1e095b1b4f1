// Stand-in for the host app's VisibleListenerRelativeLayout: a RelativeLayout that reports visibility changes; only what the module calls.
package com.zaltatro.android.app.msgchat.widget;

public class VisibleListenerRelativeLayout extends android.widget.RelativeLayout {
    public interface VisibilityChangedListener {
        void onVisibilityChanged(android.view.View view, int visibility);
    }
    private VisibilityChangedListener visibilityChangedListener;

    public VisibleListenerRelativeLayout(android.content.Context a0) {
        super(a0);
    }
    public VisibleListenerRelativeLayout(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    public VisibleListenerRelativeLayout(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1, a2);
    }
    public void setVisibilityChangedListener(VisibilityChangedListener a0) {
        visibilityChangedListener = a0;
    }
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibilityChangedListener != null) {
            visibilityChangedListener.onVisibilityChanged(this, visibility);
        }
    }
}
