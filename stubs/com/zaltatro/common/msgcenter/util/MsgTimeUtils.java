// Stand-in for the host app's MsgTimeUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.util;

public class MsgTimeUtils {
    public MsgTimeUtils() {
    }
    /** A message's time (its addtime) as the message list shows it. */
    public static java.lang.CharSequence formatTime(java.lang.Object time, boolean a1, boolean a2) {
        return time instanceof Number ? com.zaltatro.common.msgcenter.utils.MsgTimeUtil.formatTime(((Number) time).longValue(), a1, a2) : null;
    }
    public static java.lang.CharSequence formatHeaderTime(java.lang.Object time, boolean a1, boolean a2) {
        return formatTime(time, a1, a2);
    }
    public static java.lang.CharSequence formatItemTime(java.lang.Object time, boolean a1, boolean a2) {
        return formatTime(time, a1, a2);
    }
}
