// Stand-in for the host app's DateUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class DateUtils {
    public DateUtils() {
    }
    public static boolean format(long a0, java.lang.String a1) {
        return false;
    }
}
