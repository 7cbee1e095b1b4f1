// Stand-in for the host app's TintUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.common.util;

public class TintUtils {
    public TintUtils() {
    }
    public static void tint(android.widget.ImageView a0, int a1) {
    }
}
