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

    /** The room's theme: 1 for a light background, 0 for a dark one (the default gradient, under white seat names). */
    public static int getTheme(android.content.Context context) {
        return android.graphics.Color.luminance(KuqunThemeUtils.getLastGradientColor()) > 0.5f ? 1 : 0;
    }
}
