/*
 * A relative layout whose background is the skin's main background drawable with a mask color
 * layered on top. The constructor applies it once, and updateSkin rebuilds it from
 * SkinColorManager whenever the skin changes.
 */
package com.zaltatro.android.kuqun.kuqunchat.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zaltatro.common.skinpro.entity.SkinColorKey;
import com.zaltatro.common.skinpro.attrs.SkinResourceKey;
import com.zaltatro.common.skinpro.manager.SkinColorManager;
import com.zaltatro.common.skinpro.widget.SkinUpdatable;

public class KuQunBgLayout extends RelativeLayout implements SkinUpdatable {
    /**
     * Mask color read from the skin on the latest updateSkin call.
     */
    private int skinColor = 0;

    public KuQunBgLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        updateSkin();
    }

    public KuQunBgLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void updateSkin() {
        skinColor = SkinColorManager.getInstance().getColor(SkinColorKey.BG_MASK);
        Drawable bg = SkinColorManager.getInstance().getDrawable(SkinResourceKey.MAIN_BG);
        Drawable colorLayer = new ColorDrawable(skinColor);
        // LayerDrawable draws its layers in array order, so the mask color is painted over the
        // background image.
        LayerDrawable layer = new LayerDrawable(new Drawable[]{bg, colorLayer});
        // setBackground exists only from API 16; older devices fall back to setBackgroundDrawable
        // for the same effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(layer);
        } else {
            setBackgroundDrawable(layer);
        }
    }
}
