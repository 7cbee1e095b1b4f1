// Stand-in for the host app's BaseWebView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class BaseWebView {
    public BaseWebView() {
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
    public BaseWebView(android.content.Context a0, android.util.AttributeSet a1) {
    }
    public java.lang.Object setBackgroundColor(int a0) {
        return null;
    }
    public BaseWebView(android.content.Context a0, android.util.AttributeSet a1, int a2) {
    }
    public java.lang.Object removeAllViews() {
        return null;
    }
    public java.lang.Object destroy() {
        return null;
    }
    public java.lang.Object getSettings() {
        return null;
    }
    public java.lang.Object setWebChromeClient(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setWebViewClient(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setLayerType(int a0, java.lang.Object a1) {
        return null;
    }
    public void loadUrl(java.lang.String a0) {
    }
    public java.lang.Object addJavascriptInterface(java.lang.Object a0, java.lang.String a1) {
        return null;
    }
    public java.lang.Object getContext() {
        return null;
    }
    public boolean canGoBack() {
        return false;
    }
    public java.lang.Object goBack() {
        return null;
    }
    public static java.lang.Object GONE;
    public static java.lang.Object VISIBLE;
    public java.lang.Object getLayoutParams() {
        return null;
    }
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
    public java.lang.Object setVisibility(int a0) {
        return null;
    }
    public java.lang.Object getParent() {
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
