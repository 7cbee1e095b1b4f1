// Stand-in for the host app's VolumeUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.utils;

public class VolumeUtils {
    public VolumeUtils() {
    }
    public static void setVolume(int a0) {
    }
    /** The device's music stream maximum (never 0 on a device; the callers divide by it). */
    public static int getMaxVolume(android.content.Context context) {
        return ((android.media.AudioManager) context.getSystemService(android.content.Context.AUDIO_SERVICE)).getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC);
    }
    public static int getMaxMusicVolume(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return 0;
    }
}
