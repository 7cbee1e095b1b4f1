// Stand-in for the host app's BaseBottomDialog: the host is not part of this module; only what the module calls.
package com.zaltatro.common.dialog8;

public class BaseBottomDialog {
    public BaseBottomDialog() {
    }
    public BaseBottomDialog(android.content.Context a0) {
    }
    public java.lang.Object resizeLayoutForMiui12() {
        return null;
    }
    public java.lang.Object initBottomLayout(boolean a0, int a1) {
        return null;
    }
    public java.lang.Object getLayoutInflater() {
        return null;
    }
    public java.lang.Object setBodyViews(android.view.View[] a0) {
        return null;
    }
    public java.lang.Object getLayout() {
        return null;
    }
    public java.lang.Object getBottomButton() {
        return null;
    }
}
