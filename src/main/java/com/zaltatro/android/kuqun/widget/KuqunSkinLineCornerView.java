/*
 * A button whose background is redrawn as a transparent rounded rectangle outlined in the skin's
 * link text color, first at construction and again on each updateSkin call.
 */
package com.zaltatro.android.kuqun.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.skinpro.type.SkinColorType;
import com.zaltatro.common.skinpro.widget.SkinUpdatable;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.ViewUtil;

public class KuqunSkinLineCornerView extends Button implements SkinUpdatable {

    public KuqunSkinLineCornerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KuqunSkinLineCornerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applySkinStroke();
    }

    /**
     * Reuses the current background, which must be a GradientDrawable or absent, since any other
     * type makes the cast throw ClassCastException. mutate() detaches it from shared drawable
     * state, so other views using the same resource keep their look. The 5 dp radius and 1 dp
     * stroke are converted to pixels on each call.
     */
    private void applyRoundedStroke(int strokeColor) {
        Drawable orginDrawable = getBackground();
        if (orginDrawable == null) {
            orginDrawable = new GradientDrawable();
        }
        int radius = SystemUtils.dip2px(getContext(), 5);
        int borderWidth = SystemUtils.dip2px(getContext(), 1);
        GradientDrawable mutableBackground = (GradientDrawable) orginDrawable;
        mutableBackground.mutate();
        mutableBackground.setShape(GradientDrawable.RECTANGLE);
        mutableBackground.setCornerRadius(radius);
        mutableBackground.setColor(Color.TRANSPARENT);
        mutableBackground.setStroke(borderWidth, strokeColor);
        setBackgroundDrawable(mutableBackground);
    }

    private void applySkinStroke() {
        // In the layout editor preview the skin manager lookup is skipped and the XML background
        // stays as declared.
        if (isInEditMode()) {
            return;
        }
        applyRoundedStroke(SkinResourceManager.getInstance().getColor(SkinColorType.LINK_TEXT_COLOR));
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Runs on every drawable state change, such as press and release, with the alpha argument
        // fixed at 1f.
        ViewUtil.setPressAlpha(this, 1f);
    }

    @Override
    public void updateSkin() {
        applySkinStroke();
    }

}
