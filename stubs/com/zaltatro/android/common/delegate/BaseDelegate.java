// Stand-in for the host app's BaseDelegate: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.delegate;

public class BaseDelegate {
    public BaseDelegate() {
    }
    public android.app.Activity activity;
    public int getBottomInset() {
        return 0;
    }
    public int getKeyboardMinHeight(int a0) {
        return 0;
    }
    public android.widget.EditText getEditText() {
        return null;
    }
    public void onEmotionSelected(java.lang.Object a0, int a1) {
    }
    public void showEmotionPopup(android.view.View a0, java.lang.Object a1, int a2) {
    }
    public void dismissEmotionPopup() {
    }
    public java.lang.Object getEmotionsByTab(int a0) {
        return null;
    }
    /** A delegate of a page, made with the page's activity. */
    public BaseDelegate(android.content.Context context) {
        this.activity = context instanceof android.app.Activity ? (android.app.Activity) context : null;
    }
}
