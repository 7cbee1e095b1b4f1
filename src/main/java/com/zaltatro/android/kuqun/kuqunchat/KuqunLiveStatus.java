package com.zaltatro.android.kuqun.kuqunchat;

/**
 * Whether the user's live is being started (asked for, not yet confirmed).
 */
public class KuqunLiveStatus {
    private static boolean starting;

    public static void setStarting(boolean isStarting) {
        starting = isStarting;
    }

    public static boolean isStarting() {
        return starting;
    }
}
