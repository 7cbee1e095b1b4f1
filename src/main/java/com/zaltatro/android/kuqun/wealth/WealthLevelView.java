package com.zaltatro.android.kuqun.wealth;

import android.view.View;
import android.widget.TextView;

/**
 * The wealth level medal inside a given view: shows the level (hidden at 0) in the style given
 * (0 plain, else highlighted).
 */
public class WealthLevelView {
    private final View medalView;
    private int level;
    private int style;

    public WealthLevelView(View medalView) {
        this.medalView = medalView;
    }

    public void setLevel(int level) {
        this.level = level;
        medalView.setVisibility(level > 0 ? View.VISIBLE : View.GONE);
        if (medalView instanceof TextView) {
            ((TextView) medalView).setText("Lv." + level);
        }
    }

    public void setStyle(int style) {
        this.style = style;
        medalView.setAlpha(style == 0 ? 1f : 0.85f);
    }

    public int getLevel() {
        return level;
    }
}
