// Stand-in for the host app's CollectionUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.common.utils;

public class CollectionUtils {
    public CollectionUtils() {
    }
    public static boolean isNotEmpty(java.util.ArrayList list) {
        return list != null && list.size() > 0;
    }
    public static boolean isNotEmpty(java.util.List list) {
        return list != null && list.size() > 0;
    }
    public static boolean isNotEmpty(com.zaltatro.common.msgcenter.entity.MsgEntity[] array) {
        return array != null && array.length > 0;
    }
    public static boolean isNotEmpty(java.util.Map map) {
        return map != null && map.size() > 0;
    }
    public static boolean isNotEmpty(java.util.concurrent.CopyOnWriteArrayList list) {
        return list != null && list.size() > 0;
    }
    public static boolean isEmpty(java.util.List list) {
        return list == null || list.size() == 0;
    }
    public static boolean isArrayNotEmpty(com.zaltatro.common.msgcenter.entity.MsgEntity[] array) {
        return array != null && array.length > 0;
    }
    public static boolean isMapNotEmpty(java.util.LinkedHashMap map) {
        return map != null && map.size() > 0;
    }
    public static boolean isNotEmpty(java.util.HashMap map) {
        return map != null && map.size() > 0;
    }
    public static boolean isNotEmpty(java.util.LinkedHashMap map) {
        return map != null && map.size() > 0;
    }
    public static boolean isNotEmptyArray(java.lang.String[] array) {
        return array != null && array.length > 0;
    }
    public static boolean isNotEmpty(java.lang.Object[] array) {
        return array != null && array.length > 0;
    }
    public static boolean isListNotEmpty(java.util.List<?> list) {
        return list != null && !list.isEmpty();
    }
}
