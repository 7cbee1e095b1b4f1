// Stand-in for the host app's ImageFileUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class ImageFileUtil {
    public ImageFileUtil() {
    }
    /** Writes the bitmap to the file in the format; whether it was written. */
    public static boolean saveBitmap(android.graphics.Bitmap bitmap, java.lang.String path, android.graphics.Bitmap.CompressFormat format) {
        if (bitmap == null || path == null) {
            return false;
        }
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(path)) {
            return bitmap.compress(format, 90, out);
        } catch (java.io.IOException e) {
            return false;
        }
    }
}
