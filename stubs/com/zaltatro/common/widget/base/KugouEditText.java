// Stand-in for the host app's KugouEditText: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget.base;

public class KugouEditText {
    public KugouEditText() {
    }
    public java.lang.Object setTextColor(int a0) {
        return null;
    }
    public java.lang.Object setText(java.lang.String a0) {
        return null;
    }
    public java.lang.CharSequence getText() {
        return null;
    }
    public java.lang.Object removeTextChangedListener(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object addTextChangedListener(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object requestFocus() {
        return null;
    }
    public java.lang.Object setSelection(int a0) {
        return null;
    }
    public java.lang.Object setHint(java.lang.String a0) {
        return null;
    }
    public java.lang.Object addTextChangedListener(android.text.TextWatcher a0) {
        return null;
    }
    public java.lang.Object setOnEditorActionListener(android.widget.TextView.OnEditorActionListener a0) {
        return null;
    }
    public java.lang.Object setOnClickListener(android.view.View.OnClickListener a0) {
        return null;
    }
    public java.lang.Object setOnFocusChangeListener(android.view.View.OnFocusChangeListener a0) {
        return null;
    }
    public java.lang.Object post(java.lang.Runnable a0) {
        return null;
    }
}
