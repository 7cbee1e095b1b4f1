// Stand-in for the host app's MsgTimeUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.util;

public class MsgTimeUtils {
    public MsgTimeUtils() {
    }
    public static java.lang.CharSequence formatTime(java.lang.Object a0, boolean a1, boolean a2) {
        return null;
    }
    public static java.lang.CharSequence formatHeaderTime(java.lang.Object a0, boolean a1, boolean a2) {
        return null;
    }
    public static java.lang.CharSequence formatItemTime(java.lang.Object a0, boolean a1, boolean a2) {
        return null;
    }
}
