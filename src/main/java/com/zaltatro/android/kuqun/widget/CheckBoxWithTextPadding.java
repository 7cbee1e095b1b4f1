package com.zaltatro.android.kuqun.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A check box whose mark follows the app skin unless skinning is switched off (then it keeps
 * the plain look).
 */
public class CheckBoxWithTextPadding extends CheckBox {

    private boolean canSkinEnable = true;

    public CheckBoxWithTextPadding(Context context) {
        super(context);
    }

    public CheckBoxWithTextPadding(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanSkinEnable(boolean canSkinEnable) {
        this.canSkinEnable = canSkinEnable;
    }

    /** Skinning off: the mark loses any skin tint. */
    public void updateSkin() {
        if (!canSkinEnable && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            setButtonTintList((ColorStateList) null);
        }
    }
}
