// Stand-in for the host app's ListUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.common.utils;

public class ListUtils {
    public ListUtils() {
    }
    public static boolean isNotEmpty(java.util.List list) {
        return !(list == null || list.isEmpty());
    }
    public static boolean isNotEmpty(java.util.ArrayList list) {
        return !(list == null || list.isEmpty());
    }
    public static boolean isNotEmpty(java.util.Map map) {
        return !(map == null || map.isEmpty());
    }
    public static boolean isEmpty(java.util.List list) {
        return (list == null || list.isEmpty());
    }
}
