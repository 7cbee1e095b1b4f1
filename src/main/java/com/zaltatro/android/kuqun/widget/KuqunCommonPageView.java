// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.widget;

public class KuqunCommonPageView extends android.widget.FrameLayout {
    private android.view.View.OnClickListener clickListener;
    private int refreshTipColor;
    private int emptyTipColor;
    private int loadingTipColor;
    private java.lang.String emptyTipText;
    private android.view.View.OnClickListener refreshListener;
    private com.zaltatro.android.kuqun.widget.KuqunCommonPageView refreshView;
    public KuqunCommonPageView(android.content.Context a0) {
        super(a0);
    }
    /** The constructor layouts inflate it with. */
    public KuqunCommonPageView(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    public void setClickListener(android.view.View.OnClickListener a0) {
        this.clickListener = a0;
    }
    public void setRefreshTipColor(int a0) {
        this.refreshTipColor = a0;
    }
    public void setEmptyTipColor(int a0) {
        this.emptyTipColor = a0;
    }
    public void setLoadingTipColor(int a0) {
        this.loadingTipColor = a0;
    }
    public java.lang.Object reset() {
        return null;
    }
    public void setEmptyTipText(java.lang.String a0) {
        this.emptyTipText = a0;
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
    public void setRefreshListener(com.zaltatro.android.kuqun.kuqunchat.grouphost.HostSettingDelegate a0) {
        this.refreshListener = a0;
    }
    public java.lang.Object showRefresh() {
        return null;
    }
    public void setRefreshListener(com.zaltatro.android.kuqun.kuqunchat.grouphost.select.HostSelector a0) {
        this.refreshListener = a0;
    }
    public com.zaltatro.android.kuqun.widget.KuqunCommonPageView getRefreshView() {
        return refreshView;
    }
}
