// Stand-in for the host app's StrokeTextView: the host is not part of this module; only what the module calls that TextView lacks.
package com.zaltatro.common.widget;

public class StrokeTextView extends android.widget.TextView {
    public StrokeTextView(android.content.Context context) {
        super(context);
    }
    public StrokeTextView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public StrokeTextView(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public java.lang.Object enableStroke() {
        return null;
    }
    public java.lang.Object setStroke(int a0, int a1) {
        return null;
    }
}
