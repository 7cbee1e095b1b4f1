// Stand-in for the host app's CommonLoadingView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class CommonLoadingView extends android.widget.FrameLayout {
    public CommonLoadingView(android.content.Context context) {
        super(context);
    }
    public CommonLoadingView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    /** The loading animation's presenter (the animation itself is not drawn here). */
    private final com.zaltatro.common.widget.loading.ILoadingPresenter loadingPresenter =
            new com.zaltatro.common.widget.loading.ILoadingPresenter();
    public com.zaltatro.common.widget.loading.ILoadingPresenter getLoadingPresenter() {
        return loadingPresenter;
    }
    public java.lang.Object setTextColor(int a0) {
        return null;
    }
    public java.lang.Object setText(java.lang.String a0) {
        return null;
    }
    /** The spinning animation (none is drawn here). */
    public android.graphics.drawable.AnimationDrawable getAnim() {
        return null;
    }
    public CommonLoadingView(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
