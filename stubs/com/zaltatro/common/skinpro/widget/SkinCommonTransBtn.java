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
    public SkinCommonTransBtn(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1, a2);
    }
    public java.lang.Object setOnClickListener(java.lang.Object a0) {
        return null;
    }
}
