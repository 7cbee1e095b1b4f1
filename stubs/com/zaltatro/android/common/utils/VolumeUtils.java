// Stand-in for the host app's VolumeUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.utils;

public class VolumeUtils {
    public VolumeUtils() {
    }
    public static void setVolume(int a0) {
    }
    public static int getMaxVolume(android.content.Context a0) {
        return 0;
    }
    public static int getMaxMusicVolume(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return 0;
    }
}
