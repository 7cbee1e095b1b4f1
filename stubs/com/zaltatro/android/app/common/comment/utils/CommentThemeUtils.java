// Stand-in for the host app's CommentThemeUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.common.comment.utils;

public class CommentThemeUtils {
    public CommentThemeUtils() {
    }
    /** The skin's theme colour (the default skin's, as SkinColorManager gives its widgets). */
    public static int getThemeColor() {
        return com.zaltatro.common.skinpro.manager.SkinColorManager.getInstance().getColor("COMMON_WIDGET");
    }
}
