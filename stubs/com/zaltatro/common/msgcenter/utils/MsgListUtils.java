// Stand-in for the host app's MsgListUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.utils;

public class MsgListUtils {
    public MsgListUtils() {
    }
    public static Object getReorderedMsgs(java.util.List a0, java.util.List a1) {
        return null;
    }
    public static void merge(java.util.List a0, java.util.List a1, boolean a2, boolean a3) {
    }
    public static boolean mergeHistory(java.util.List a0, java.util.List a1, boolean a2) {
        return false;
    }
    public static void clean(java.util.List a0) {
    }
}
