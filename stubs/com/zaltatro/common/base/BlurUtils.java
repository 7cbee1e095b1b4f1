// Stand-in for the host app's BlurUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.base;

public class BlurUtils {
    public BlurUtils() {
    }
    public static android.graphics.Bitmap blur(com.zaltatro.android.common.activity.AbsBaseActivity a0, android.graphics.Bitmap a1, int a2) {
        return null;
    }
}
