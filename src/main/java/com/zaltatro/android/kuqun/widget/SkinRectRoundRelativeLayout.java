/*
 * Tints a RelativeLayout's background drawable with the skin's ROUND_BACKGROUND colour. The tint
 * is applied once from the constructor and again whenever updateSkin is called through
 * SkinUpdatable.
 */
package com.zaltatro.android.kuqun.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.skinpro.type.SkinColorType;
import com.zaltatro.common.skinpro.widget.SkinUpdatable;
import com.zaltatro.common.utils.KGLog;

public class SkinRectRoundRelativeLayout extends RelativeLayout implements SkinUpdatable {

    public SkinRectRoundRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinRectRoundRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        updateSkin();
    }

    public void updateSkin(){
        // Any exception here, including one from a missing background, is logged, and the
        // background is left as it was.
        try {
            int color = SkinResourceManager.getInstance().getColor(SkinColorType.ROUND_BACKGROUND);
            Drawable drawable = getBackground();
            // SRC_IN keeps the drawable's shape and transparency and replaces its colour with the
            // skin colour.
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        } catch (Exception e) {
            KGLog.printException("app", e);
        }
    }

}
