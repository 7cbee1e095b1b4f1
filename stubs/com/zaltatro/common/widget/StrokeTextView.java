// Stand-in for the host app's StrokeTextView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class StrokeTextView extends android.widget.TextView {
    public StrokeTextView(android.content.Context a0) {
        super(a0);
    }
    public StrokeTextView(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    public StrokeTextView(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1, a2);
    }
    public java.lang.Object setTypeface(java.lang.Object a0, int a1) {
        return null;
    }
    public java.lang.Object enableStroke() {
        return null;
    }
    public java.lang.Object setText(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setLayoutParams(android.widget.FrameLayout.LayoutParams a0) {
        return null;
    }
    public java.lang.Object setTextSize(int a0, int a1) {
        return null;
    }
    public java.lang.Object setStroke(int a0, int a1) {
        return null;
    }
}
