// Stand-in for the host app's CommonLoadingView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class CommonLoadingView {
    public CommonLoadingView() {
    }
    public com.zaltatro.common.widget.loading.ILoadingPresenter getLoadingPresenter() {
        return null;
    }
    public java.lang.Object setVisibility(int a0) {
        return null;
    }
    public java.lang.Object setTextColor(int a0) {
        return null;
    }
    public java.lang.Object setText(java.lang.String a0) {
        return null;
    }
    public java.lang.Object getAnim() {
        return null;
    }
}
