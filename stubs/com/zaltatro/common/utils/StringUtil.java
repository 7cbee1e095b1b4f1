// Stand-in for the host app's StringUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class StringUtil {
    public StringUtil() {
    }
    public static boolean isEqual(java.lang.String a0, java.lang.String a1) {
        return false;
    }
    public static java.lang.Object encode(java.lang.Object value) {
        return value == null ? "" : java.lang.String.valueOf(value);
    }
}
