// Stand-in for the host app's CollectionUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.common.utils;

public class CollectionUtils {
    public CollectionUtils() {
    }
    public static boolean isNotEmpty(java.util.ArrayList a0) {
        return a0 != null && a0.size() > 0;
    }
    public static boolean isNotEmpty(java.util.List a0) {
        return a0 != null && a0.size() > 0;
    }
    public static boolean isNotEmpty(com.zaltatro.common.msgcenter.entity.MsgEntity[] a0) {
        return a0 != null && a0.length > 0;
    }
    public static boolean isNotEmpty(java.util.Map a0) {
        return a0 != null && a0.size() > 0;
    }
    public static boolean isNotEmpty(java.util.concurrent.CopyOnWriteArrayList a0) {
        return a0 != null && a0.size() > 0;
    }
    public static boolean isEmpty(java.util.List a0) {
        return a0 == null || a0.size() == 0;
    }
    public static boolean isArrayNotEmpty(com.zaltatro.common.msgcenter.entity.MsgEntity[] a0) {
        return a0 != null && a0.length > 0;
    }
    public static boolean isMapNotEmpty(java.util.LinkedHashMap a0) {
        return a0 != null && a0.size() > 0;
    }
    public static boolean isNotEmpty(java.util.HashMap a0) {
        return a0 != null && a0.size() > 0;
    }
    public static boolean isNotEmpty(java.util.LinkedHashMap a0) {
        return a0 != null && a0.size() > 0;
    }
    public static boolean isNotEmptyArray(java.lang.String[] a0) {
        return a0 != null && a0.length > 0;
    }
    public static boolean isNotEmpty(java.lang.Object[] a0) {
        return a0 != null && a0.length > 0;
    }
    public static boolean isListNotEmpty(java.util.List<?> a0) {
        return a0 != null && !a0.isEmpty();
    }
}
