// Stand-in for the host app's KuqunCheckbox: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.widget;

public class KuqunCheckbox extends android.widget.CheckBox {
    public KuqunCheckbox(android.content.Context context) {
        super(context);
    }
    public KuqunCheckbox(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public java.lang.Object setIsInGroup(boolean a0) {
        return null;
    }
}
