// Stand-in for the host app's EmoticonsEditText: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.msgchat.widget;

public class EmoticonsEditText {
    public EmoticonsEditText() {
    }
    public java.lang.Object setSelectAllOnFocus(boolean a0) {
        return null;
    }
    public java.lang.Object setOnClickListener(android.view.View.OnClickListener a0) {
        return null;
    }
    public boolean isFocused() {
        return false;
    }
    public java.lang.Object setFocusable(boolean a0) {
        return null;
    }
    public java.lang.Object setFocusableInTouchMode(boolean a0) {
        return null;
    }
    public java.lang.Object setOnTouchListener(android.view.View.OnTouchListener a0) {
        return null;
    }
    public java.lang.CharSequence getText() {
        return null;
    }
    public java.lang.Object setOnFocusChangeListener(android.view.View.OnFocusChangeListener a0) {
        return null;
    }
    public java.lang.Object setText(java.lang.String a0) {
        return null;
    }
    public java.lang.Object getSelectionStart() {
        return null;
    }
    public boolean isShown() {
        return false;
    }
    public java.lang.Object setVisibility(int a0) {
        return null;
    }
    public java.lang.Object requestFocus() {
        return null;
    }
    public int length() {
        return 0;
    }
    public java.lang.Object setSelection(int a0) {
        return null;
    }
}
