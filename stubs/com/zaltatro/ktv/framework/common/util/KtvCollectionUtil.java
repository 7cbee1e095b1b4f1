// Stand-in for the host app's KtvCollectionUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.framework.common.util;

public class KtvCollectionUtil {
    public KtvCollectionUtil() {
    }
    public static boolean isEmpty(java.util.Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
