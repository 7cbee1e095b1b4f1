// Stand-in for the host app's KtvCollectionUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.framework.common.utils;

public class KtvCollectionUtils {
    public KtvCollectionUtils() {
    }
    public static boolean isEmpty(java.util.Collection<?> c) {
        return c == null || c.isEmpty();
    }
}
