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
}
