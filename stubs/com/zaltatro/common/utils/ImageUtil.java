// Stand-in for the host app's ImageUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class ImageUtil {
    public ImageUtil() {
    }
    public static android.graphics.drawable.Drawable toDrawable(com.zaltatro.android.common.activity.AbsBaseActivity a0, android.graphics.Bitmap a1) {
        return null;
    }
}
