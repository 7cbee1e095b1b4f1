// Stand-in for the host app's SkinColorKey: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.entity;

/** The text colours' keys are distinct, so that SkinColorManager answers each its colour. */
public class SkinColorKey {
    public SkinColorKey() {
    }
    public static java.lang.Object UNCHECKED_ICON;
    public static java.lang.Object ICON;
    public static java.lang.Object CHECKED;
    public static java.lang.Object UNCHECKED_TEXT;
    public static java.lang.Object INDICATOR;
    public static java.lang.Object LINE;
    public static java.lang.Object BOLD_LINE;
    public static java.lang.Object ICON_TINT;
    public static java.lang.Object COMMON_WIDGET;
    public static java.lang.Object HIGHLIGHT = "HIGHLIGHT";
    public static java.lang.Object DISABLED_TEXT = "DISABLED_TEXT";
    public static java.lang.Object SECONDARY_TEXT = "SECONDARY_TEXT";
    public static java.lang.Object PRIMARY_TEXT = "PRIMARY_TEXT";
    public static java.lang.Object BASIC_WIDGET;
    public static java.lang.Object BG_MASK;
    public static java.lang.Object WIDGET_COLOR;
    public static java.lang.Object ACCENT;
    public static java.lang.Object SECONDARY;
    public static java.lang.Object BACKGROUND;
    public static java.lang.Object SELECTED_TEXT;
    public static java.lang.Object HIGHLIGHT_TEXT;
    public static java.lang.Object THEME_COLOR;
    public static java.lang.Object LABEL_TEXT;
    public static java.lang.Object ICON_COLOR;
}
