// Stand-in for the host app's BaseOptionDialog: the host is not part of this module; only what the module calls.
package com.zaltatro.common.dialog8;

public class BaseOptionDialog {
    public BaseOptionDialog() {
    }
    public java.lang.Object setHeaderView(android.view.View a0) {
        return null;
    }
    public java.lang.Object setNegativeText(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setTitleVisible(boolean a0) {
        return null;
    }
    public java.lang.Object setCanceledOnTouchOutside(boolean a0) {
        return null;
    }
    public java.lang.Object show() {
        return null;
    }
    public boolean isShowing() {
        return false;
    }
    public void dismiss() {
    }
    public BaseOptionDialog(android.content.Context a0) {
    }
    public java.lang.Object resizeLayoutForMiui12() {
        return null;
    }
    public android.view.View getBodyView() {
        return null;
    }
    protected android.view.View createTitleView() {
        return null;
    }
    public android.view.LayoutInflater getLayoutInflater() {
        return null;
    }
    protected android.view.View[] createBodyViews() {
        return null;
    }
    public java.lang.Object getLayout() {
        return null;
    }
    public java.lang.Object getBottomButton() {
        return null;
    }
    public java.lang.Object getTitleView() {
        return null;
    }
    public java.lang.Object addBodyViews(android.view.View[] a0) {
        return null;
    }
    public java.lang.Object setDismissOnClickView(boolean a0) {
        return null;
    }
    public java.lang.Object getContentView() {
        return null;
    }
    public java.lang.Object applyDialogStyle() {
        return null;
    }
    public java.lang.Object getDialogView() {
        return null;
    }
    public java.lang.Object setBodyViews(android.view.View[] a0) {
        return null;
    }
    public java.lang.Object setOnDialogClickListener(com.zaltatro.common.dialog8.OnDialogClickListener a0) {
        return null;
    }
    public java.lang.Object setButtonText(java.lang.String a0, boolean a1) {
        return null;
    }
}
