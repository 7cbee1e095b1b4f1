package com.zaltatro.android.kuqun.kuqunchat.util;

/**
 * Colour helpers of the link-sing views (own type written from its callers): the accent colour
 * adapted to the room's skin. The host's skins are not here, so the colour comes back as given.
 */
public class ColorUtils {
    private ColorUtils() {
    }

    public static int adaptColor(int color) {
        return color;
    }

    /** The room's theme colour for a theme type (no skins here: the default theme colour). */
    public static int getThemeColor(android.content.Context context, int themeType) {
        return com.zaltatro.android.kuqun.kuqunchat.helper.KuqunThemeUtils.getDefaultThemeColor(context);
    }

    public static int adjustColor(int color) {
        return adaptColor(color);
    }
}
