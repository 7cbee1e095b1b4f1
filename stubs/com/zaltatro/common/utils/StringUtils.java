// Stand-in for the host app's StringUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class StringUtils {
    public StringUtils() {
    }
    public static boolean isEmpty(java.lang.String text) {
        return (text == null || text.length() == 0);
    }
    public static java.lang.Object encodeImei(java.lang.Object a0) {
        return null;
    }
}
