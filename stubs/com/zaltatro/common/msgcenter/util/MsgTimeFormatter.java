// Stand-in for the host app's MsgTimeFormatter: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.util;

public class MsgTimeFormatter {
    public MsgTimeFormatter() {
    }
    public static java.lang.CharSequence formatTime(java.lang.Object a0, boolean a1, boolean a2) {
        return null;
    }
}
