// Stand-in for the host app's SkinColors: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.color;

public class SkinColors {
    public SkinColors() {
    }
    public static java.lang.Object LINE;
    public static java.lang.Object HIGHLIGHT;
    public static java.lang.Object SECONDARY_TEXT;
    public static java.lang.Object TEXT_COLOR;
    public static java.lang.Object INPUT_BACKGROUND;
    public static java.lang.Object HIGHLIGHT_TEXT;
    public static java.lang.Object DISABLED_TEXT;
    public static java.lang.Object PRIMARY_TEXT;
    public static java.lang.Object BUTTON_BACKGROUND;
    public static java.lang.Object NORMAL_ICON;
    public static java.lang.Object ACCENT;
    public static java.lang.Object PRIMARY;
    public static java.lang.Object SECONDARY;
    public static java.lang.Object TEXT_PRIMARY;
    public static java.lang.Object UNSELECTED_BACKGROUND;
    public static java.lang.Object ITEM_BACKGROUND;
    public static java.lang.Object PRESSED_ICON;
    public static java.lang.Object THEME_ACCENT;
    public static java.lang.Object THEME_PRIMARY;
    public static java.lang.Object DISABLED_BACKGROUND;
    public static java.lang.Object TEXT_SECONDARY;
    public static java.lang.Object POPUP_BACKGROUND;
    public static java.lang.Object CUSTOM_SKIN_HIGHLIGHT;
    public static java.lang.Object NORMAL_TINT;
    public static java.lang.Object UNSELECTED_TEXT;
    public static java.lang.Object DIVIDER;
    public static java.lang.Object TAG_BACKGROUND;
    public static java.lang.Object CARD_BACKGROUND;
    public static class ACCENT {
        public ACCENT() {
        }
    }
    public static class NORMAL_ICON {
        public NORMAL_ICON() {
        }
    }
}
