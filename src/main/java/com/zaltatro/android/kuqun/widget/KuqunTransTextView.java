/*
 * A TextView that fades itself when pressed, selected, disabled or marked invalid, and that can
 * tint its compound drawables with one colour. The tint comes from the first styleable attribute
 * at construction, from setOverlayColor or setSkinColor later, or from a theme colour resolved in
 * applyThemeColor. applyTint does nothing until hasTint is set by that attribute or by
 * setOverlayColor. Alpha is recomputed in drawableStateChanged and also set directly by setEnabled
 * and setValid, so whichever of these runs last decides the alpha.
 */
package com.zaltatro.android.kuqun.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunRes;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMemberManager;
import com.zaltatro.android.kuqun.kuqunchat.helper.ChatBackgroundManager;

public class KuqunTransTextView extends TextView {
    /**
     * Colour reapplied by refresh and passed to resolveColor in applyThemeColor; 0 when the
     * attribute is absent.
     */
    private int tintColor;
    /**
     * Gate for applyTint: while false, no drawable is tinted whatever colour is passed.
     */
    private boolean hasTint;

    /**
     * When false, pressed or selected state fades only the background, and the valid flag is not
     * consulted in drawableStateChanged.
     */
    private boolean textCanAlpha = true;
    /**
     * When false, drawableStateChanged keeps the view at pressAlpha even when idle, while setValid
     * and setEnabled set 0.4.
     */
    private boolean valid = true;
    private float pressAlpha = 0.6f;

    public KuqunTransTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);

    }

    public KuqunTransTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public KuqunTransTextView(Context context) {
        this(context, null, 0);
    }

    /** The alpha shown while pressed or selected (0.6 unless set). */
    public void setPressAlpha(float pressAlpha) {
        this.pressAlpha = pressAlpha;
        refreshDrawableState();
    }

    /** Tints the compound drawables with this colour from now on. */
    public void setOverlayColor(int color) {
        hasTint = true;
        tintColor = color;
        applyTint(color);
    }

    /** Tints the compound drawables with the colour resource resId. */
    public void setSkinColor(int resId) {
        setOverlayColor(getResources().getColor(resId));
    }

    /** Applies the tint and the state alpha again. */
    public void refresh() {
        applyTint(tintColor);
        refreshDrawableState();
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs == null) return;
        TypedArray attributes = getResources().obtainAttributes(attrs, KuqunRes.Styleable.KuqunTransView);
        if (attributes == null) return;

        // hasValue tells an unset attribute apart from one set to colour 0, so a transparent tint
        // still counts as a tint.
        hasTint = attributes.hasValue(0);
        tintColor = attributes.getColor(0,0);
        attributes.recycle();
        // The TextView constructor has already set compound drawables from the layout, so they are
        // tinted here.
        applyTint(tintColor);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // Disabled views skip this, so the 0.4 alpha from setEnabled is not overwritten by a state
        // change.
        if (isEnabled()) {
            if (textCanAlpha) {
                // For example, idle and valid gives 1.0; pressed, selected or invalid gives
                // pressAlpha, 0.6 by default.
                setAlpha(!isPressed() && !isSelected() && valid ? 1.0f : pressAlpha);
            } else {
                Drawable bg = getBackground();
                if (bg != null) {
                    // mutate keeps the alpha off other views sharing the drawable's state; 153 is
                    // 0.6 of 255 and does not follow pressAlpha.
                    bg.mutate().setAlpha(!isPressed() && !isSelected() ? 255 : 153);
                }
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled && valid ? 1.0f : 0.4f);
    }

    public void setTextCanAlpha(boolean textCanAlpha) {
        this.textCanAlpha = textCanAlpha;
    }

    public void setValid(boolean valid){
        this.valid = valid;
        setAlpha(isEnabled() && valid ? 1.0f : 0.4f);
    }

    public void applyTint(int color){
        if (!hasTint) return;
        Drawable[] drawables = getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if(null == drawable) continue;
            // SRC_IN keeps each drawable's shape and replaces its colours with the tint; mutate
            // keeps the filter off other users of the same resource.
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public void applyThemeColor(int color) {
        // Without theme colours neither drawables nor text change; with them the resolved colour
        // goes to the text, and to the drawables only if hasTint is set.
        if (KuQunMemberManager.useThemeColor()) {
            int mediumColor = ChatBackgroundManager
                    .resolveColor(getContext(), color, tintColor, "kuqun_chat_color7");
            applyTint(mediumColor);
            setTextColor(mediumColor);
        }
    }
}
