// Stand-in for the host app's ImageUrlHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.msgchat.image;

public class ImageUrlHelper {
    public ImageUrlHelper() {
    }
    public static java.lang.String toFileUri(java.lang.String a0) {
        return null;
    }
    public static java.lang.String getCachedPath(java.lang.String a0, java.lang.String a1) {
        return null;
    }
    public static String getFullUrl(Object a0) {
        return a0 == null ? null : String.valueOf(a0);
    }
}
