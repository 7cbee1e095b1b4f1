// Stand-in for the host app's ImageUrlUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.msgchat.image.utils;

public class ImageUrlUtil {
    public ImageUrlUtil() {
    }
    public static java.lang.String getSuffix(java.lang.String a0) {
        return null;
    }
}
