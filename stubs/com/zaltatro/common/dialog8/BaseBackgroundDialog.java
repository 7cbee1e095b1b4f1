// Stand-in for the host app's BaseBackgroundDialog: the host is not part of this module; only what the module calls.
package com.zaltatro.common.dialog8;

public class BaseBackgroundDialog {
    public BaseBackgroundDialog() {
    }
    public BaseBackgroundDialog(android.content.Context a0, int a1) {
    }
    public java.lang.Object setDefaultStyle(boolean a0) {
        return null;
    }
    public boolean onKeyDown(int a0, android.view.KeyEvent a1) {
        return false;
    }
    public boolean isShowing() {
        return false;
    }
    protected void configWindow(android.content.Context a0) {
    }
    public android.view.Window getWindow() {
        return null;
    }
    public android.content.Context getContext() {
        return null;
    }
    public java.lang.Object setCanceledOnTouchOutside(boolean a0) {
        return null;
    }
    public java.lang.Object setTitleVisible(boolean a0) {
        return null;
    }
    public void show() {
    }
    public java.lang.Object setDismissOnClickView(boolean a0) {
        return null;
    }
    public java.lang.Object refresh() {
        return null;
    }
    public java.lang.Object showMenu(boolean a0, int a1) {
        return null;
    }
    public void dismiss() {
    }
    public java.lang.Object setDialogStyle(boolean a0, int a1) {
        return null;
    }
    public void onAttachedToWindow() {
    }
    protected android.widget.FrameLayout.LayoutParams generateRootParams() {
        return null;
    }
    protected int onCreateLayout() {
        return 0;
    }
    public android.view.View getContentRoot() {
        return null;
    }
    public android.view.ViewGroup getLayout() {
        return null;
    }
    public java.lang.Object g;
    public android.content.Context mContext;
    public java.lang.Object setVolumeKeyListener(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object a(java.lang.Exception a0, android.graphics.drawable.Drawable a1) {
        return null;
    }
    public java.lang.Object setOnImageClickListener(java.lang.Object a0) {
        return null;
    }
    protected void onCreate(android.os.Bundle a0) {
    }
    public java.lang.Object switchMode(com.zaltatro.android.common.delegate.DelegateFragment a0) {
        return null;
    }
}
