// Stand-in for the host app's SkinState: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.state;

public class SkinState {
    public SkinState() {
    }
    public static boolean isCustomSkin() {
        return false;
    }
    public static boolean useThemeTextColor() {
        return false;
    }
    public static boolean useGreySelectedText() {
        return false;
    }
    public static boolean isSolidColorSkin() {
        return false;
    }
    public static boolean isDefaultTheme() {
        return false;
    }
    public static boolean isSolidTheme() {
        return false;
    }
    public static boolean isCustomTheme() {
        return false;
    }
}
