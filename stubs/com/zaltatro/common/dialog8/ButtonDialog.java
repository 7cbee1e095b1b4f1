// Stand-in for the host app's ButtonDialog: the host is not part of this module; only what the module calls.
package com.zaltatro.common.dialog8;

public class ButtonDialog {
    public ButtonDialog() {
    }
    public java.lang.Object setCanceledOnTouchOutside(boolean a0) {
        return null;
    }
    public java.lang.Object setDismissOnClickView(boolean a0) {
        return null;
    }
    public java.lang.Object dismiss() {
        return null;
    }
    public java.lang.Object show() {
        return null;
    }
    public ButtonDialog(android.content.Context a0) {
    }
    public java.lang.Object setTitleVisible(boolean a0) {
        return null;
    }
    public java.lang.Object setTitle(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setButtonMode(int a0) {
        return null;
    }
    public java.lang.Object getLayout() {
        return null;
    }
    public java.lang.Object getContext() {
        return null;
    }
    protected android.view.View makeBodyView() {
        return null;
    }
    public java.lang.Object getLayoutInflater() {
        return null;
    }
    protected void onPositiveBtnClick() {
    }
    public java.lang.Object mContext;
    protected void onNegativeBtnClick() {
    }
}
