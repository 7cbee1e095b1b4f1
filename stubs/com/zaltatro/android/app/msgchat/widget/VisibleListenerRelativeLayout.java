// Stand-in for the host app's VisibleListenerRelativeLayout: a RelativeLayout that reports visibility changes; only what the module calls.
package com.zaltatro.android.app.msgchat.widget;

public class VisibleListenerRelativeLayout extends android.widget.RelativeLayout {
    public interface VisibilityChangedListener {
        void onVisibilityChanged(android.view.View view, int visibility);
    }
    private VisibilityChangedListener visibilityChangedListener;

    public VisibleListenerRelativeLayout(android.content.Context context) {
        super(context);
    }
    public VisibleListenerRelativeLayout(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public VisibleListenerRelativeLayout(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public void setVisibilityChangedListener(VisibilityChangedListener visibilityChangedListener) {
        this.visibilityChangedListener = visibilityChangedListener;
    }
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibilityChangedListener != null) {
            visibilityChangedListener.onVisibilityChanged(this, visibility);
        }
    }
}
