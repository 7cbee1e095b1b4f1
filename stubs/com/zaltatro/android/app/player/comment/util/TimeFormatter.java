// Stand-in for the host app's TimeFormatter: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.player.comment.util;

public class TimeFormatter {
    public TimeFormatter() {
    }
    public static com.zaltatro.android.app.player.comment.util.TimeFormatter getInstance() {
        return null;
    }
}
