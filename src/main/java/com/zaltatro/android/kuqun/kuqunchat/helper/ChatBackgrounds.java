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

    /** The room's theme: 1 for the light one (the default theme colour), 0 for the dark. */
    public static int getTheme(android.content.Context context) {
        return KuqunThemeUtils.getThemeColor(context) == KuqunThemeUtils.getDefaultThemeColor(context) ? 1 : 0;
    }
}
