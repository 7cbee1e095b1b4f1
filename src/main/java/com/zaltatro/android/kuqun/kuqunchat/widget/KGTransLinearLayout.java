package com.zaltatro.android.kuqun.kuqunchat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A linear layout that turns half transparent while pressed or disabled.
 */
public class KGTransLinearLayout extends LinearLayout {
    private float pressAlpha = 0.5f;

    public KGTransLinearLayout(Context context) {
        super(context);
    }

    public KGTransLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KGTransLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(isPressed() || !isEnabled() ? pressAlpha : 1f);
    }

    /**
     * The alpha while pressed or disabled (0.5 unless set).
     */
    public void setPressAlpha(float pressAlpha) {
        this.pressAlpha = pressAlpha;
    }
}
