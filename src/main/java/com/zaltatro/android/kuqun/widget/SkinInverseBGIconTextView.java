/*
 * Draws a 1dp outline in the skin stroke colour around a transparent, rounded background, on top
 * of the text and drawable skinning of the base class, and fades while pressed, selected or
 * focused. The outline is reapplied whenever the base class recolours drawables or the normal
 * colour is set, and updateSkin runs text colour then drawable colour, so a skin change also
 * refreshes the stroke. Corner radius and press behaviour come from layout attributes read after
 * the base constructor returns.
 */
package com.zaltatro.android.kuqun.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.zaltatro.android.kuqun.KuqunRes;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.skinpro.widget.base.AbsSkinBaseTextWithDrawable;
import com.zaltatro.common.utils.DensityUtils;

/**
 * 只带外框的图标文字
 */
public class SkinInverseBGIconTextView extends AbsSkinBaseTextWithDrawable {

    /**
     * Only when true does drawableStateChanged change alpha; without layout attributes it stays
     * false.
     */
    private boolean alphaOnPress;
    /**
     * Opacity while pressed, selected or focused; the attribute default of 1 means no visible
     * fade.
     */
    private float pressedAlpha;

    private float cornerRadius;
    private GradientDrawable strokeDrawable;

    public SkinInverseBGIconTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinInverseBGIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs == null) return;
        TypedArray attributes = getResources().obtainAttributes(attrs, KuqunRes.Styleable.SkinInverseBGIconTextView);
        if (attributes == null) return;

        // Defaults to true when the layout sets attributes but not this one.
        alphaOnPress = attributes.getBoolean(2, true);
        pressedAlpha = attributes.getFloat(0, 1);
        cornerRadius = attributes.getDimension(1,0);
        attributes.recycle();
    }

    private void applyStroke() {

        // Fill and radius are set once; later calls only reset the stroke.
        if (strokeDrawable == null) {
            strokeDrawable = new GradientDrawable();
            strokeDrawable.setColor(Color.TRANSPARENT);
            strokeDrawable.setCornerRadius(cornerRadius);
        }

        // The stroke colour is read from the skin manager on each call, so a new skin's colour is
        // picked up without recreating the drawable.
        strokeDrawable.setStroke(DensityUtils.dip2px(getContext(), 1.0f),  SkinResourceManager.getInstance().getColor(SkinColorType.STROKE));
        this.setBackgroundDrawable(strokeDrawable);
    }

    @Override
    public void setmNormalColor(int mNormalColor) {
        super.setmNormalColor(mNormalColor);
        applyStroke();
    }

    /**
     * 控制透明度
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (alphaOnPress) {
            // Any one of pressed, selected or focused selects pressedAlpha. Otherwise the view
            // is fully opaque.
            int alphaMap = isPressed() | isSelected() | isFocused() ? 0 : 1;
            setAlpha(alphaMap == 0 ? pressedAlpha : 1);
        }
    }

    public void updateSkin() {
        updateTextColor();
        updateDrawableColor();
    }

    @Override
    protected void updateDrawableColor() {
        // The base class recolours first, then the stroke is redone with the current skin colour.
        super.updateDrawableColor();
        applyStroke();
    }
}
