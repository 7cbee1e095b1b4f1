// Stand-in for the host app's BlurUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.base;

public class BlurUtils {
    public BlurUtils() {
    }
    /** A blurred copy of the bitmap (BlurUtil's box blur of the radius); null for null. */
    public static android.graphics.Bitmap blur(com.zaltatro.android.common.activity.AbsBaseActivity activity, android.graphics.Bitmap bitmap, int radius) {
        return BlurUtil.blur(activity, bitmap, radius);
    }
}
