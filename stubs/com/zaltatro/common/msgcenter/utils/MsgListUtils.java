// Stand-in for the host app's MsgListUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.utils;

public class MsgListUtils {
    public MsgListUtils() {
    }
    /** The messages of a1 whose order changed against a0: none here. */
    public static <T> java.util.List<T> getReorderedMsgs(java.util.List<T> a0, java.util.List<T> a1) {
        if (a1 != null) {
            return new java.util.ArrayList<T>();
        }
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
