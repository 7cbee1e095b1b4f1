// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.widget;

/**
 * A FrameLayout that keeps a page's click and refresh listeners, tip colours and empty-tip text,
 * which callers hand it through its setters.
 */
public class KuqunCommonPageView extends android.widget.FrameLayout {
    private android.view.View.OnClickListener clickListener;
    private int refreshTipColor;
    private int emptyTipColor;
    private int loadingTipColor;
    private java.lang.String emptyTipText;
    private android.view.View.OnClickListener refreshListener;
    private com.zaltatro.android.kuqun.widget.KuqunCommonPageView refreshView;
    public KuqunCommonPageView(android.content.Context context) {
        super(context);
    }
    /** The constructor layouts inflate it with. */
    public KuqunCommonPageView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public void setClickListener(android.view.View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
    public void setRefreshTipColor(int refreshTipColor) {
        this.refreshTipColor = refreshTipColor;
    }
    public void setEmptyTipColor(int emptyTipColor) {
        this.emptyTipColor = emptyTipColor;
    }
    public void setLoadingTipColor(int loadingTipColor) {
        this.loadingTipColor = loadingTipColor;
    }
    public java.lang.Object reset() {
        return null;
    }
    public void setEmptyTipText(java.lang.String emptyTipText) {
        this.emptyTipText = emptyTipText;
    }
    public java.lang.Object showError() {
        return null;
    }
    public java.lang.Object showLoading() {
        return null;
    }
    public java.lang.Object showEmpty() {
        return null;
    }
    /**
     * Both overloads store their argument in the same OnClickListener-typed field, so each
     * argument type must be assignable to OnClickListener for this to compile. A later call
     * replaces the earlier listener.
     */
    public void setRefreshListener(com.zaltatro.android.kuqun.kuqunchat.grouphost.HostSettingDelegate refreshListener) {
        this.refreshListener = refreshListener;
    }
    public java.lang.Object showRefresh() {
        return null;
    }
    public void setRefreshListener(com.zaltatro.android.kuqun.kuqunchat.grouphost.select.HostSelector refreshListener) {
        this.refreshListener = refreshListener;
    }
    public com.zaltatro.android.kuqun.widget.KuqunCommonPageView getRefreshView() {
        return refreshView;
    }
}
