package com.zaltatro.android.kuqun.kuqunchat;

/**
 * Times the user's live: active from when it is set active until it is set inactive.
 */
public class LiveDurationTimer {
    private static long activeSince;

    public static void setActive(boolean active) {
        if (active) {
            if (activeSince <= 0) {
                activeSince = System.currentTimeMillis();
            }
        } else {
            activeSince = 0;
        }
    }

    /** Seconds since it became active, or 0 when inactive. */
    public static long getElapsedTime() {
        return activeSince <= 0 ? 0 : (System.currentTimeMillis() - activeSince) / 1000;
    }
}
