// Stand-in for the host app's SkinModeUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.mode;

public class SkinModeUtils {
    public SkinModeUtils() {
    }
    public static boolean isDarkSkin() {
        return false;
    }
    public static boolean isDefaultSkin() {
        return false;
    }
}
