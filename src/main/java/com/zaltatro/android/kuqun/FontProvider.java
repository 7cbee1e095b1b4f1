package com.zaltatro.android.kuqun;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The typeface the module draws numbers with (seat numbers, gift counts); own type written from its
 * callers. No font file ships with the module, so it is the platform's bold face.
 */
public class FontProvider {
    private static FontProvider instance;

    private final Typeface typeface;

    private FontProvider(Context context) {
        typeface = Typeface.DEFAULT_BOLD;
    }

    public static synchronized FontProvider getInstance(Context context) {
        if (instance == null) {
            instance = new FontProvider(context);
        }
        return instance;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
