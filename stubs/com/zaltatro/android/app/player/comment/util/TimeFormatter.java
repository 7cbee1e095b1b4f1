// Stand-in for the host app's TimeFormatter: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.player.comment.util;

public class TimeFormatter {
    public TimeFormatter() {
    }
    private static com.zaltatro.android.app.player.comment.util.TimeFormatter sInstance;
    public static synchronized com.zaltatro.android.app.player.comment.util.TimeFormatter getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.android.app.player.comment.util.TimeFormatter();
        }
        return sInstance;
    }
    /** A time (ms) as the host's comment lists show it: the day, or the hour on the same day. */
    public java.lang.String format(long time) {
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ROOT);
        java.util.Date date = new java.util.Date(time);
        if (day.format(date).equals(day.format(new java.util.Date()))) {
            return new java.text.SimpleDateFormat("HH:mm", java.util.Locale.ROOT).format(date);
        }
        return day.format(date);
    }
}
