// Stand-in for the host app's MsgDbHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.db;

public class MsgDbHelper {
    public MsgDbHelper() {
    }
    public static boolean hasMessage(long a0) {
        return false;
    }
    public static java.lang.Object updateMessage(int a0, java.lang.Object a1, long a2, java.lang.String a3) {
        return null;
    }
}
