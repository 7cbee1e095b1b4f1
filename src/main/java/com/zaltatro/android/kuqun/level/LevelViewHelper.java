// Own type of the module, written from its caller (the my page's header): shows a member level on
// the level view ("Lv.N" when it is a TextView) on a colour that rises with the level.
package com.zaltatro.android.kuqun.level;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

public class LevelViewHelper {
    private static final int[] LEVEL_COLORS = {
            Color.parseColor("#8FD16E"), Color.parseColor("#4FB4F2"), Color.parseColor("#A77CF2"),
            Color.parseColor("#F2A23C"), Color.parseColor("#F2546E")
    };

    private final View levelView;

    public LevelViewHelper(View levelView) {
        this.levelView = levelView;
    }

    public void setLevel(int level) {
        if (levelView instanceof TextView) {
            ((TextView) levelView).setText("Lv." + level);
        }
        levelView.setVisibility(level > 0 ? View.VISIBLE : View.GONE);
    }

    /** Every ten levels take the next colour; the last one stays from level 40 on. */
    public void setLevelBackground(int level) {
        int index = Math.max(0, Math.min(LEVEL_COLORS.length - 1, level / 10));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(LEVEL_COLORS[index]);
        bg.setCornerRadius(levelView.getResources().getDisplayMetrics().density * 8f);
        levelView.setBackgroundDrawable(bg);
    }
}
