// Stand-in for the host app's SkinCommonTransBtn: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SkinCommonTransBtn extends android.widget.Button {
    public SkinCommonTransBtn(Context context) {
        super(context);
    }
    public SkinCommonTransBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public SkinCommonTransBtn(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public java.lang.Object setOnClickListener(java.lang.Object a0) {
        return null;
    }
}
