// Stand-in for the host app's BaseDialog: the host is not part of this module; only what the module calls.
package com.zaltatro.common.dialog8;

public class BaseDialog {
    public BaseDialog() {
    }
    public void show() {
    }
    public java.lang.Object setCanceledOnTouchOutside(boolean a0) {
        return null;
    }
    public java.lang.Object setTitleView(android.view.View a0) {
        return null;
    }
    public java.lang.Object setTitleVisible(boolean a0) {
        return null;
    }
    public java.lang.Object setButtonText(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setBodyView(android.view.View a0) {
        return null;
    }
    public void dismiss() {
    }
    public java.lang.Object updateSkin() {
        return null;
    }
    public java.lang.Object setPlayProgress(int a0, int a1) {
        return null;
    }
    public java.lang.Object setDurationText(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setRunning(boolean a0) {
        return null;
    }
    public java.lang.Object setRecordProgress(int a0) {
        return null;
    }
    public java.lang.Object setPlaying(boolean a0) {
        return null;
    }
    public boolean isShowing() {
        return false;
    }
    public java.lang.Object getLayout() {
        return null;
    }
    protected void configWindow(android.content.Context a0) {
    }
    public android.view.Window getWindow() {
        return null;
    }
    public java.lang.Object mContext;
    public BaseDialog(android.content.Context a0, int a1) {
    }
    public java.lang.Object getContext() {
        return null;
    }
    public boolean onKeyDown(int a0, android.view.KeyEvent a1) {
        return false;
    }
    public java.lang.Object setExtraView(android.view.View a0) {
        return null;
    }
    public java.lang.Object setNegativeText(java.lang.String a0) {
        return null;
    }
    protected int onCreateLayout() {
        return 0;
    }
    protected android.graphics.Bitmap getBackgroundBitmap(android.graphics.Bitmap a0, int a1, int a2, int a3, int a4) {
        return null;
    }
    public void addOptionRow(com.zaltatro.common.dialog8.OptionRow a0) {
    }
    public java.lang.Object dismissDialog() {
        return null;
    }
    public BaseDialog(android.content.Context a0) {
    }
    public java.lang.Object getTitleArea() {
        return null;
    }
    public android.view.LayoutInflater getLayoutInflater() {
        return null;
    }
    public java.lang.Object setBodyViews(android.view.View[] a0) {
        return null;
    }
    protected android.view.View createContentView() {
        return null;
    }
    public java.lang.Object setDialogClickListener(com.zaltatro.common.dialog8.OnDialogClickListener a0) {
        return null;
    }
    public java.lang.Object setChoiceListener(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setBodyViews(android.view.View a0) {
        return null;
    }
    public java.lang.Object setDismissOnClickView(boolean a0) {
        return null;
    }
    public java.lang.Object setBodyViews(android.widget.RelativeLayout a0) {
        return null;
    }
    public java.lang.Object setCountdownVisible(boolean a0) {
        return null;
    }
}
