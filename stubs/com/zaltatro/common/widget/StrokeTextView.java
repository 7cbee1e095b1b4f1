// Stand-in for the host app's StrokeTextView: the host is not part of this module; only what the module calls that TextView lacks.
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
    public java.lang.Object enableStroke() {
        return null;
    }
    public java.lang.Object setStroke(int a0, int a1) {
        return null;
    }
}
