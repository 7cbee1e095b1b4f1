// Stand-in for the host app's SkinColors: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.color;

// Each key holds its name, which the skin managers answer a colour for.
public class SkinColors {
    public SkinColors() {
    }
    public static java.lang.Object LINE = "LINE";
    public static java.lang.Object HIGHLIGHT = "HIGHLIGHT";
    public static java.lang.Object SECONDARY_TEXT = "SECONDARY_TEXT";
    public static java.lang.Object TEXT_COLOR = "TEXT_COLOR";
    public static java.lang.Object INPUT_BACKGROUND = "INPUT_BACKGROUND";
    public static java.lang.Object HIGHLIGHT_TEXT = "HIGHLIGHT_TEXT";
    public static java.lang.Object DISABLED_TEXT = "DISABLED_TEXT";
    public static java.lang.Object PRIMARY_TEXT = "PRIMARY_TEXT";
    public static java.lang.Object BUTTON_BACKGROUND = "BUTTON_BACKGROUND";
    public static java.lang.Object NORMAL_ICON = "NORMAL_ICON";
    public static java.lang.Object ACCENT = "ACCENT";
    public static java.lang.Object PRIMARY = "PRIMARY";
    public static java.lang.Object SECONDARY = "SECONDARY";
    public static java.lang.Object TEXT_PRIMARY = "TEXT_PRIMARY";
    public static java.lang.Object UNSELECTED_BACKGROUND = "UNSELECTED_BACKGROUND";
    public static java.lang.Object ITEM_BACKGROUND = "ITEM_BACKGROUND";
    public static java.lang.Object PRESSED_ICON = "PRESSED_ICON";
    public static java.lang.Object THEME_ACCENT = "THEME_ACCENT";
    public static java.lang.Object THEME_PRIMARY = "THEME_PRIMARY";
    public static java.lang.Object DISABLED_BACKGROUND = "DISABLED_BACKGROUND";
    public static java.lang.Object TEXT_SECONDARY = "TEXT_SECONDARY";
    public static java.lang.Object POPUP_BACKGROUND = "POPUP_BACKGROUND";
    public static java.lang.Object CUSTOM_SKIN_HIGHLIGHT = "CUSTOM_SKIN_HIGHLIGHT";
    public static java.lang.Object NORMAL_TINT = "NORMAL_TINT";
    public static java.lang.Object UNSELECTED_TEXT = "UNSELECTED_TEXT";
    public static java.lang.Object DIVIDER = "DIVIDER";
    public static java.lang.Object TAG_BACKGROUND = "TAG_BACKGROUND";
    public static java.lang.Object CARD_BACKGROUND = "CARD_BACKGROUND";
    public static class ACCENT {
        public ACCENT() {
        }
    }
    public static class NORMAL_ICON {
        public NORMAL_ICON() {
        }
    }
}
