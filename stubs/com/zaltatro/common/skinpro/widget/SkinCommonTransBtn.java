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
}
