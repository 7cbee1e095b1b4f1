/*
 * Tints its own background with the current theme skin colour through a colour filter and sets the
 * background alpha by state: 51 (about 0.2) when pressed, selected or focused, 38 (about 0.15)
 * otherwise. applySkin runs on every drawable state change and on updateSkin, reading the theme
 * colour afresh each time. The first non-null background is cached, and later calls reuse it and
 * set it back as the background.
 */
package com.zaltatro.android.kuqun.widget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.skinpro.widget.SkinUpdatable;

public class SkinLinearLayoutForKuqun extends LinearLayout implements SkinUpdatable {

    private int pressedAlpha = 51;    //0.2
    private int normalAlpha = 38;    //0.15


    public SkinLinearLayoutForKuqun(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SkinLinearLayoutForKuqun(Context context, AttributeSet attrs, int def) {
        super(context, attrs, def);
        init();
    }

    private void init() {
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        applySkin();
    }

    /**
     * 换肤时对背景的处理
     */
    public void updateSkin() {
        applySkin();
    }

    /**
     * Overwritten on every applySkin call; they hold only the most recent theme colour and filter.
     */
    int skinColor;
    ColorFilter colorFilter;
    private void applySkin() {

        skinColor = SkinResourceManager.getInstance().getColor(SkinColorType.THEME);
        SkinResourceManager.getInstance();
        colorFilter = SkinResourceManager.createColorFilter(skinColor);

        if (backgroundDrawable == null)
            backgroundDrawable = getBackground();
        if (backgroundDrawable != null) {
            backgroundDrawable.setColorFilter(colorFilter);
            // For example, a pressed item gets alpha 51 and returns to 38 when released.
            backgroundDrawable.setAlpha(isPressed() || isSelected() || isFocused() ? pressedAlpha : normalAlpha);
            //background需要重新set
            setBackgroundDrawable(backgroundDrawable);
        }

        // Forces a redraw so the new filter and alpha show at once.
        invalidate();
    }

    /**
     * Cached background, taken from getBackground on the first call that finds one.
     */
    private Drawable backgroundDrawable;
}
