// Stand-in for the host app's SkinCommonIconBtn: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.widget;

public class SkinCommonIconBtn extends android.widget.ImageView {
    public SkinCommonIconBtn(android.content.Context a0) {
        super(a0);
    }
    public SkinCommonIconBtn(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    public SkinCommonIconBtn(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1, a2);
    }
}
