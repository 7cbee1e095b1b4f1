// Stand-in for the host app's SkinColorKey: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.entity;

public class SkinColorKey {
    public SkinColorKey() {
    }
    public static java.lang.Object UNCHECKED_ICON = "UNCHECKED_ICON";
    public static java.lang.Object ICON = "ICON";
    public static java.lang.Object CHECKED = "CHECKED";
    public static java.lang.Object UNCHECKED_TEXT = "UNCHECKED_TEXT";
    public static java.lang.Object INDICATOR = "INDICATOR";
    public static java.lang.Object LINE = "LINE";
    public static java.lang.Object BOLD_LINE = "BOLD_LINE";
    public static java.lang.Object ICON_TINT = "ICON_TINT";
    public static java.lang.Object COMMON_WIDGET = "COMMON_WIDGET";
    public static java.lang.Object HIGHLIGHT = "HIGHLIGHT";
    public static java.lang.Object DISABLED_TEXT = "DISABLED_TEXT";
    public static java.lang.Object SECONDARY_TEXT = "SECONDARY_TEXT";
    public static java.lang.Object PRIMARY_TEXT = "PRIMARY_TEXT";
    public static java.lang.Object BASIC_WIDGET = "BASIC_WIDGET";
    public static java.lang.Object BG_MASK = "BG_MASK";
    public static java.lang.Object WIDGET_COLOR = "WIDGET_COLOR";
    public static java.lang.Object ACCENT = "ACCENT";
    public static java.lang.Object SECONDARY = "SECONDARY";
    public static java.lang.Object BACKGROUND = "BACKGROUND";
    public static java.lang.Object SELECTED_TEXT = "SELECTED_TEXT";
    public static java.lang.Object HIGHLIGHT_TEXT = "HIGHLIGHT_TEXT";
    public static java.lang.Object THEME_COLOR = "THEME_COLOR";
    public static java.lang.Object LABEL_TEXT = "LABEL_TEXT";
    public static java.lang.Object ICON_COLOR = "ICON_COLOR";
}
