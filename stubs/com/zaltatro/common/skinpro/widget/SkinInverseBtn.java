// Stand-in for the host app's SkinInverseBtn: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.widget;

public class SkinInverseBtn extends android.widget.Button {
    public SkinInverseBtn(android.content.Context context) {
        super(context);
    }
    public SkinInverseBtn(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public SkinInverseBtn(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1, a2);
    }
}
