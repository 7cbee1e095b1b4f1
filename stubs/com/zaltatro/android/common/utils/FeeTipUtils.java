// Stand-in for the host app's FeeTipUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.utils;

public class FeeTipUtils {
    public FeeTipUtils() {
    }
    /** Shows a fee tip (the host shows it as a toast; the click target is not used here). */
    public static void showTip(android.content.Context context, String tip, Object onClick) {
        if (context != null && tip != null && tip.length() > 0) {
            android.widget.Toast.makeText(context, tip, android.widget.Toast.LENGTH_SHORT).show();
        }
    }
}
