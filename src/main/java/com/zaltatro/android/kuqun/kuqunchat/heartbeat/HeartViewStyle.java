package com.zaltatro.android.kuqun.kuqunchat.heartbeat;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * The heart values' text style: bold, at the given size (sp).
 */
public class HeartViewStyle {

    public static void applyStyle(TextView view, int textSizeSp) {
        if (view == null) {
            return;
        }
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        view.setTypeface(Typeface.DEFAULT_BOLD);
    }
}
