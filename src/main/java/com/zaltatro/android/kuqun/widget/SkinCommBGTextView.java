/*
 * Paints the background as a rounded rectangle filled with the current theme skin colour, with
 * corner radius and opacity read once from layout attributes. A single GradientDrawable is created
 * on first use and kept; each later updateSkin call only recolours it and sets it as background
 * again.
 */
package com.zaltatro.android.kuqun.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunRes;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.skinpro.widget.SkinUpdatable;

/**
 * 背景为带圆角的主题色drawable，换肤时只重新设置颜色
 */
public class SkinCommBGTextView extends TextView implements SkinUpdatable {

    /**
     * Opacity 0 to 255, scaled from a 0 to 1 float attribute; for example 0.5 gives 127 after
     * truncation. With no attributes it stays 0, leaving the background fully transparent.
     */
    private int bgAlpha;
    private float cornerRadius;
    private GradientDrawable bgDrawable;  //主题色替换  所以自己要保存一个私有专属的drawable

    public SkinCommBGTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCommBGTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        applyBackground();
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs == null) return;
        TypedArray attributes = getResources().obtainAttributes(attrs, KuqunRes.Styleable.SkinCommBGTextView);
        if (attributes == null) return;

        // The attribute default of 1 gives 255, fully opaque.
        bgAlpha = (int) (attributes.getFloat(0,1) * 255);
        cornerRadius = attributes.getDimension(1,0);
        attributes.recycle();
    }

    private void applyBackground() {
        int skinColor = SkinResourceManager.getInstance().getColor(SkinColorType.THEME);

        // Radius and alpha are set only when the drawable is created, so skin changes alter only
        // its colour.
        if (bgDrawable == null) {
            bgDrawable = new GradientDrawable();
            bgDrawable.setCornerRadius(cornerRadius);
            bgDrawable.setAlpha(bgAlpha);
        }
        bgDrawable.setColor(skinColor);
        this.setBackgroundDrawable(bgDrawable);
    }

    @Override
    public void updateSkin() {
        applyBackground();
    }
}
