package com.zaltatro.android.kuqun.kuqunchat.helper;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * The room's background and text sizes that follow it.
 */
public class ChatBackgrounds {
    /**
     * The background of the room's theme.
     */
    public static Drawable getChatBackground() {
        return KuqunThemeUtils.getBackgroundDrawable();
    }

    public static void setTextSizeDp(TextView view, float sizeDp) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
    }
}
