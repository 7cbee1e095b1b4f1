// Stand-in for the host app's BaseOptionDialog: the host is not part of this module; only what the module calls.
package com.zaltatro.common.dialog8;

public class BaseOptionDialog extends com.zaltatro.common.dialog8.BaseDialog {
    public java.lang.Object setHeaderView(android.view.View a0) {
        return null;
    }
    public void setButtonColor(boolean bold, int colorRes) {
    }
    public BaseOptionDialog(android.content.Context a0) {
        super(a0);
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
    protected android.view.View[] createBodyViews() {
        return null;
    }
    public java.lang.Object getBottomButton() {
        return null;
    }
    public android.view.View getTitleView() {
        return getWindow() == null ? null : getWindow().getDecorView();
    }
    public java.lang.Object addBodyViews(android.view.View[] a0) {
        return null;
    }
    public android.view.View getContentView() {
        return getWindow() == null ? null : getWindow().getDecorView();
    }
    public java.lang.Object applyDialogStyle() {
        return null;
    }
    public java.lang.Object getDialogView() {
        return null;
    }
    public java.lang.Object setOnDialogClickListener(com.zaltatro.common.dialog8.OnDialogClickListener a0) {
        return null;
    }
}
