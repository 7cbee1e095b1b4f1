// Stand-in for the host app's KuqunCheckbox: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.widget;

public class KuqunCheckbox extends android.widget.CheckBox {
    public KuqunCheckbox(android.content.Context a0) {
        super(a0);
    }
    public KuqunCheckbox(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    public java.lang.Object setIsInGroup(boolean a0) {
        return null;
    }
}
