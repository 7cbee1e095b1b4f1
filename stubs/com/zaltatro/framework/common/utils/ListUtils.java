// Stand-in for the host app's ListUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.common.utils;

public class ListUtils {
    public ListUtils() {
    }
    public static boolean isNotEmpty(java.util.List a0) {
        return !(a0 == null || a0.isEmpty());
    }
    public static boolean isNotEmpty(java.util.ArrayList a0) {
        return !(a0 == null || a0.isEmpty());
    }
    public static boolean isNotEmpty(java.util.Map a0) {
        return !(a0 == null || a0.isEmpty());
    }
    public static boolean isEmpty(java.util.List a0) {
        return (a0 == null || a0.isEmpty());
    }
}
