// Stand-in for the host app's MsgTimeUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.utils;

public class MsgTimeUtil {
    public MsgTimeUtil() {
    }
    /** The message time as the host's message list shows it (seconds or milliseconds since 1970). */
    public static java.lang.String formatTime(long time, boolean a1, boolean a2) {
        long ms = time < 100000000000L ? time * 1000L : time;
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA).format(new java.util.Date(ms));
    }
}
