// Stand-in for the host app's SkinHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.util;

public class SkinHelper {
    public SkinHelper() {
    }
    public static boolean isDarkStyle() {
        return false;
    }
    public static boolean isCustomSkin() {
        return false;
    }
}
