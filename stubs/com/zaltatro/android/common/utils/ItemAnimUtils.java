// Stand-in for the host app's ItemAnimUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.utils;

public class ItemAnimUtils {
    public ItemAnimUtils() {
    }
    public static boolean isAnimating(int a0) {
        return false;
    }
}
