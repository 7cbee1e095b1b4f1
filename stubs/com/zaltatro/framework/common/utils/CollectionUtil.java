// Stand-in for the host app's CollectionUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.common.utils;

public class CollectionUtil {
    public CollectionUtil() {
    }
    public static boolean isNotEmpty(java.util.ArrayList list) {
        return !(list == null || list.isEmpty());
    }
    public static boolean isNotEmpty(java.util.List list) {
        return !(list == null || list.isEmpty());
    }
    public static boolean isEmpty(java.util.List list) {
        return (list == null || list.isEmpty());
    }
    public static boolean isNotEmpty(com.zaltatro.common.msgcenter.entity.MsgEntity[] array) {
        return !(array == null || array.length == 0);
    }
    public static boolean isNotEmpty(java.lang.Object[] array) {
        return array != null && array.length > 0;
    }
}
