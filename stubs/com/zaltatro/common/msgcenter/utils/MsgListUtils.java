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
    /** Adds the messages of a1 that a0 does not hold yet (same msgid) to the shown list a0, kept in msgid order. */
    public static void merge(java.util.List a0, java.util.List a1, boolean a2, boolean a3) {
        if (a0 == null || a1 == null) {
            return;
        }
        java.util.Set<Long> shown = new java.util.HashSet<Long>();
        for (Object o : a0) {
            shown.add(((com.zaltatro.common.msgcenter.entity.MsgEntity) o).msgid);
        }
        for (Object o : a1) {
            if (shown.add(((com.zaltatro.common.msgcenter.entity.MsgEntity) o).msgid)) {
                a0.add(o);
            }
        }
        java.util.Collections.sort(a0, new java.util.Comparator<Object>() {
            public int compare(Object x, Object y) {
                return Long.compare(((com.zaltatro.common.msgcenter.entity.MsgEntity) x).msgid,
                        ((com.zaltatro.common.msgcenter.entity.MsgEntity) y).msgid);
            }
        });
    }
    /** Merges a page of history into the shown list; true: the page joins the list (nothing missing between them). */
    public static boolean mergeHistory(java.util.List a0, java.util.List a1, boolean a2) {
        merge(a0, a1, a2, true);
        return true;
    }
    public static void clean(java.util.List list) {
        if (list != null) {
            list.clear();
        }
    }
}
