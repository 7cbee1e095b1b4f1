package com.zaltatro.android.kuqun.kuqunchat.helper;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.app.KGCommonApplication;

/**
 * The room's background and the colours that go with it: the plain default background (what the
 * neighbouring rooms show while they are not loaded), and the theme colour of a text.
 */
public class ChatBackgroundManager {

    public static Drawable getDefaultDrawable() {
        return new ColorDrawable(KGCommonApplication.getContext().getResources().getColor(R.color.kuqun_chat_default_bg));
    }

    /**
     * A colour from its hex digits without '#': six (opaque) or eight (with alpha first).
     */
    public static int parseColor(String hex, boolean withAlpha) {
        return android.graphics.Color.parseColor("#" + hex);
    }

    /**
     * The theme's colour by its resource name; a view's own tint, else its colour, where the theme
     * has none.
     */
    public static int resolveColor(Context context, int color, int tintColor, String colorName) {
        int id = context.getResources().getIdentifier(colorName, "color", context.getPackageName());
        if (id != 0) {
            return context.getResources().getColor(id);
        }
        return tintColor != 0 ? tintColor : color;
    }
}
