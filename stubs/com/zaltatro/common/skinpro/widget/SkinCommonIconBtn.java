// Stand-in for the host app's SkinCommonIconBtn: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.widget;

public class SkinCommonIconBtn extends android.widget.ImageView {
    public SkinCommonIconBtn(android.content.Context context) {
        super(context);
    }
    public SkinCommonIconBtn(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public SkinCommonIconBtn(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
