/*
 * TextView whose alpha tracks its state. It uses normalAlpha, 1 by default, only when not pressed,
 * focused or selected while enabled and valid; any other state gives pressedAlpha, 0.3 by default.
 */
package com.zaltatro.android.kuqun.djsonglist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class KuqunTransTextView extends TextView {
    private float normalAlpha = 1;
    private float pressedAlpha = 0.3f;
    private boolean valid = true;

    public KuqunTransTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KuqunTransTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only stores the flag; the alpha changes at the next drawable state change, and the alpha
     * setters below behave the same way.
     */
    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isValid() {
        return valid;
    }

    public void setNormalAlpha(float normalAlpha) {
        this.normalAlpha = normalAlpha;
    }

    public void setPressedAlpha(float pressedAlpha) {
        this.pressedAlpha = pressedAlpha;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // For example, a selected, enabled, valid view takes pressedAlpha, 0.3 unless changed.
        if (!isPressed() && !isFocused() && !isSelected() && isEnabled() && isValid()) {
            setAlpha(normalAlpha);
        } else {
            setAlpha(pressedAlpha);
        }
    }
}
