/*
 * Text view that sets its own alpha from its drawable state. It uses normalAlpha (1 by default)
 * and switches to pressedAlpha (0.3 by default) when any listed state holds or the valid flag is
 * false. The setters only store values, so a new flag or alpha shows on the next
 * drawableStateChanged call.
 */
package com.zaltatro.android.kuqun.playlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class KuqunTransTextView extends TextView {
    private float normalAlpha = 1f;
    private float pressedAlpha = 0.3f;
    private boolean valid = true;

    public KuqunTransTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KuqunTransTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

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
        // Dimmed while pressed, focused, selected, disabled or invalid
        setAlpha(isPressed() || isFocused() || isSelected() || !isEnabled()
                || !isValid() ? pressedAlpha : normalAlpha);
    }
}
