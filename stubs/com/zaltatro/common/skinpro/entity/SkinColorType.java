// Stand-in for the host app's SkinColorType: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.entity;

public class SkinColorType {
    public SkinColorType() {
    }
    public static java.lang.Object ICON = "ICON";
    public static java.lang.Object LINE = "LINE";
    public static java.lang.Object COMMON_WIDGET = "COMMON_WIDGET";
    public static java.lang.Object HIGHLIGHT_TEXT = "HIGHLIGHT_TEXT";
    public static java.lang.Object PRIMARY_TEXT = "PRIMARY_TEXT";
    public static java.lang.Object SECONDARY_TEXT = "SECONDARY_TEXT";
    public static java.lang.Object HIGHLIGHT = "HIGHLIGHT";
    public static java.lang.Object ACCENT = "ACCENT";
    public static java.lang.Object BORDER = "BORDER";
    public static java.lang.Object ITEM_BACKGROUND = "ITEM_BACKGROUND";
    public static java.lang.Object DIVIDER = "DIVIDER";
    public static java.lang.Object NORMAL_TEXT = "NORMAL_TEXT";
    public static java.lang.Object TEXT_SECONDARY = "TEXT_SECONDARY";
    public static java.lang.Object BASIC_WIDGET = "BASIC_WIDGET";
    public static java.lang.Object LINK_TEXT_COLOR = "LINK_TEXT_COLOR";
    public static java.lang.Object STROKE = "STROKE";
    public static java.lang.Object ROUND_BACKGROUND = "ROUND_BACKGROUND";
    public static java.lang.Object THEME = "THEME";
    public static class COMMON_WIDGET {
        public COMMON_WIDGET() {
        }
    }
    public static class HIGHLIGHT {
        public HIGHLIGHT() {
        }
    }
    public static class LINE {
        public LINE() {
        }
    }
    public static class PRIMARY_TEXT {
        public PRIMARY_TEXT() {
        }
    }
    public static class SECONDARY_TEXT {
        public SECONDARY_TEXT() {
        }
    }
}
