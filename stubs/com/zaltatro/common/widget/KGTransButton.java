// Stand-in for the host app's KGTransButton: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class KGTransButton extends android.widget.Button {
    public KGTransButton(android.content.Context context) {
        super(context);
    }
    public KGTransButton(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    public KGTransButton(android.content.Context a0) {
        super(a0);
    }
    public KGTransButton(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    public java.lang.Object setDisableMode(boolean a0) {
        return null;
    }
}
