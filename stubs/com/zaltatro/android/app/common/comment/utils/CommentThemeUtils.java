// Stand-in for the host app's CommentThemeUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.common.comment.utils;

public class CommentThemeUtils {
    public CommentThemeUtils() {
    }
    public static int getThemeColor() {
        return 0;
    }
}
