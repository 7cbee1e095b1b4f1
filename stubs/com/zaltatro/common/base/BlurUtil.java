// Stand-in for the host app's BlurUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.base;

public class BlurUtil {
    public BlurUtil() {
    }
    public static android.graphics.Bitmap blur(com.zaltatro.android.common.activity.AbsBaseActivity a0, android.graphics.Bitmap a1, int a2) {
        return null;
    }
}
