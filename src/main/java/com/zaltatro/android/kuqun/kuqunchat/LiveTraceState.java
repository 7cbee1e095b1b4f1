package com.zaltatro.android.kuqun.kuqunchat;

/**
 * The user's own live as the traces see it: whether a start or stop waits to be reported, and
 * since when the live runs.
 */
public class LiveTraceState {
    private static boolean pending;
    private static long liveStartTime;

    public static void onLiveStarted() {
        liveStartTime = System.currentTimeMillis();
        pending = true;
    }

    public static boolean isPending() {
        return pending;
    }

    public static void setPending(boolean isPending) {
        pending = isPending;
    }

    /** Seconds since the live started, or 0 when no start is known. */
    public static long getLiveDuration() {
        return liveStartTime <= 0 ? 0 : (System.currentTimeMillis() - liveStartTime) / 1000;
    }

    public static void clearLiveStartTime() {
        liveStartTime = 0;
    }
}
