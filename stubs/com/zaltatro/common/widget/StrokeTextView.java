// Stand-in for the host app's StrokeTextView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class StrokeTextView {
    public StrokeTextView() {
    }
    public StrokeTextView(android.support.v4.app.FragmentActivity a0) {
    }
    public java.lang.Object setTypeface(java.lang.Object a0, int a1) {
        return null;
    }
    public java.lang.Object setSingleLine() {
        return null;
    }
    public java.lang.Object setLines(int a0) {
        return null;
    }
    public java.lang.Object enableStroke() {
        return null;
    }
    public java.lang.Object setTextColor(int a0) {
        return null;
    }
    public java.lang.Object getPaint() {
        return null;
    }
    public java.lang.Object setPadding(int a0, int a1, int a2, int a3) {
        return null;
    }
    public java.lang.Object setVisibility(int a0) {
        return null;
    }
    public java.lang.Object setText(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setLayoutParams(android.widget.FrameLayout.LayoutParams a0) {
        return null;
    }
    public java.lang.Object setAlpha(float a0) {
        return null;
    }
    public java.lang.Object setTextSize(int a0, int a1) {
        return null;
    }
    public java.lang.Object setStroke(int a0, int a1) {
        return null;
    }
}
