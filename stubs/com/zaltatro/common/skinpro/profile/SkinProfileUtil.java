// Stand-in for the host app's SkinProfileUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.profile;

public class SkinProfileUtil {
    public SkinProfileUtil() {
    }
    public static java.lang.Object getStatusBarStyle() {
        return null;
    }
    public static boolean isDarkSkin() {
        return false;
    }
    public static boolean isCustomImageSkin() {
        return false;
    }
}
