// Stand-in for the host app's FeeTypeUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.musicfees.helper;

public class FeeTypeUtils {
    public FeeTypeUtils() {
    }
    public static boolean isPurchasable(java.lang.Object a0) {
        return false;
    }
    public static boolean isBlocked(java.lang.Object a0) {
        return false;
    }
}
