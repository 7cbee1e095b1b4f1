// Stand-in for the host app's SkinBasicTransIconBtn: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.widget;

public class SkinBasicTransIconBtn extends android.widget.ImageView {
    public SkinBasicTransIconBtn(android.content.Context context) {
        super(context);
    }
    public SkinBasicTransIconBtn(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public SkinBasicTransIconBtn(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
