// Stand-in for the host app's SkinCommonWhiteText: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.widget;

public class SkinCommonWhiteText extends android.widget.TextView {
    public SkinCommonWhiteText(android.content.Context context) {
        super(context);
    }
    public SkinCommonWhiteText(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public java.lang.Object setIsCanPress(boolean a0) {
        return null;
    }
}
