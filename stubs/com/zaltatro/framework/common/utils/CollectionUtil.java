// Stand-in for the host app's CollectionUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.common.utils;

public class CollectionUtil {
    public CollectionUtil() {
    }
    public static boolean isNotEmpty(java.util.ArrayList a0) {
        return !(a0 == null || a0.isEmpty());
    }
    public static boolean isNotEmpty(java.util.List a0) {
        return !(a0 == null || a0.isEmpty());
    }
    public static boolean isEmpty(java.util.List a0) {
        return (a0 == null || a0.isEmpty());
    }
    public static boolean isNotEmpty(com.zaltatro.common.msgcenter.entity.MsgEntity[] a0) {
        return !(a0 == null || a0.length == 0);
    }
    public static boolean isNotEmpty(java.lang.Object[] a0) {
        return a0 != null && a0.length > 0;
    }
}
