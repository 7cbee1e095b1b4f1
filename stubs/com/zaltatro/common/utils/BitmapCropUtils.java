// Stand-in for the host app's BitmapCropUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class BitmapCropUtils {
    public BitmapCropUtils() {
    }
    /** The picture in the file; null when there is none. */
    public static android.graphics.Bitmap decodeFile(java.lang.String pathName) {
        return pathName == null ? null : android.graphics.BitmapFactory.decodeFile(pathName);
    }
}
