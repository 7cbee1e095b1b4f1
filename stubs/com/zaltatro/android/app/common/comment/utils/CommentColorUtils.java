// Stand-in for the host app's CommentColorUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.common.comment.utils;

public class CommentColorUtils {
    public CommentColorUtils() {
    }
    public static int getColorWithAlpha(double a0) {
        return 0;
    }
    public static int getSkinColorWithAlpha(java.lang.Object a0, double a1) {
        return 0;
    }
}
