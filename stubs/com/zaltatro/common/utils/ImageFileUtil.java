// Stand-in for the host app's ImageFileUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class ImageFileUtil {
    public ImageFileUtil() {
    }
    public static boolean saveBitmap(android.graphics.Bitmap a0, java.lang.String a1, android.graphics.Bitmap.CompressFormat a2) {
        return false;
    }
}
