// Stand-in for the host app's SkinStateUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.state;

public class SkinStateUtils {
    public SkinStateUtils() {
    }
    public static boolean isDefaultSkin() {
        return false;
    }
    public static boolean isSpecialSkin() {
        return false;
    }
}
