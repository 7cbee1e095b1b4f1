// Stand-in for the host app's SkinInverseBtn: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.widget;

public class SkinInverseBtn extends android.widget.Button {
    public SkinInverseBtn(android.content.Context context) {
        super(context);
    }
    public SkinInverseBtn(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public SkinInverseBtn(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
