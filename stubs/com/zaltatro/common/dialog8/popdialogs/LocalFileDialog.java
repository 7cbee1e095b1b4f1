// Stand-in for the host app's LocalFileDialog: the host is not part of this module; only what the module calls.
package com.zaltatro.common.dialog8.popdialogs;

public class LocalFileDialog {
    public LocalFileDialog() {
    }
    public java.lang.Object setMessage(java.lang.String a0) {
        return null;
    }
    public boolean isShowing() {
        return false;
    }
    public java.lang.Object show() {
        return null;
    }
    public LocalFileDialog(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
    }
    public java.lang.Object setDismissOnClickView(boolean a0) {
        return null;
    }
    public java.lang.Object setCanceledOnTouchOutside(boolean a0) {
        return null;
    }
    public java.lang.Object setCancelable(boolean a0) {
        return null;
    }
    public java.lang.Object setButtonMode(int a0) {
        return null;
    }
    public java.lang.Object dismiss() {
        return null;
    }
    public java.lang.Object setOnDialogClickListener(com.zaltatro.common.dialog8.DialogClickListener a0) {
        return null;
    }
    public java.lang.Object setTitleVisible(boolean a0) {
        return null;
    }
    public java.lang.Object setPositiveHint(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setNegativeHint(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setBodyView(android.view.View a0) {
        return null;
    }
    public java.lang.Object getBodyArea() {
        return null;
    }
    public java.lang.Object setTitle(java.lang.String a0) {
        return null;
    }
    public LocalFileDialog(android.content.Context a0) {
    }
    protected void configWindow(android.content.Context a0) {
    }
    public android.view.Window getWindow() {
        return null;
    }
    public android.content.Context getContext() {
        return null;
    }
    public com.zaltatro.common.dialog8.LocalFileDialog getTitleView() {
        return null;
    }
    public com.zaltatro.common.dialog8.LocalFileDialog getLayout() {
        return null;
    }
    public boolean useAltItemLayout;
    public java.lang.Object getmText() {
        return null;
    }
    public java.lang.Object setMessageGravity(int a0) {
        return null;
    }
    public boolean onKeyDown(int a0, android.view.KeyEvent a1) {
        return false;
    }
    public LocalFileDialog(android.support.v4.app.FragmentActivity a0) {
    }
    public java.lang.Object setMessage(java.lang.StringBuilder a0) {
        return null;
    }
    public java.lang.Object setMessage(android.text.SpannableString a0) {
        return null;
    }
    public LocalFileDialog(java.lang.Object a0) {
    }
    public java.lang.Object setTextColor(int a0) {
        return null;
    }
    public android.view.View findViewById(int a0) {
        return null;
    }
}
