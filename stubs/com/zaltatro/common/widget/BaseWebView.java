// Stand-in for the host app's BaseWebView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class BaseWebView extends android.webkit.WebView {
    public BaseWebView(android.content.Context context) {
        super(context);
    }
    public BaseWebView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public BaseWebView(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public java.lang.String handleMethod(int a0) {
        return null;
    }
    public java.lang.String handleMethodWithData(int a0, java.lang.String a1) {
        return null;
    }
    public java.lang.Object release() {
        return null;
    }
    public java.lang.Object loadPage(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setWebChromeClient(java.lang.Object a0) {
        return null;
    }
    /** Keeps the page client (the host's x5 client: no page loads here, the page's callbacks reach it through getPageClient). */
    public java.lang.Object setWebViewClient(java.lang.Object pageClient) {
        this.pageClient = pageClient;
        return null;
    }
    private java.lang.Object pageClient;
    public java.lang.Object getPageClient() {
        return pageClient;
    }
    public java.lang.Object setLayerType(int a0, java.lang.Object a1) {
        return null;
    }
    /** The host's web view loads the page as the platform's does. */
    public void loadUrl(java.lang.String url) {
        super.loadUrl(url);
    }
    public boolean canGoBack() {
        return false;
    }
    /** View's own values (a drafted Object field of these names hid them from the module's web views). */
    public static final int GONE = android.view.View.GONE;
    public static final int VISIBLE = android.view.View.VISIBLE;
    public java.lang.Object setLayoutParams(android.widget.RelativeLayout.LayoutParams a0) {
        return null;
    }
    public java.lang.Object handleLoadError(int a0, java.lang.String a1) {
        return null;
    }
    public java.lang.Object hidePendant() {
        return null;
    }
    public java.lang.String callWebLogic(int a0) {
        return null;
    }
    public java.lang.String callWebLogicWithData(int a0, java.lang.String a1) {
        return null;
    }
    public java.lang.String handleShowData(java.lang.String a0) {
        return null;
    }
    public java.lang.Object destroyView() {
        return null;
    }
    public java.lang.Object setVisibleOnShow(boolean a0) {
        return null;
    }
    public java.lang.Object refreshEntity() {
        return null;
    }
    public boolean isPendantShowing() {
        return false;
    }
}
