// Stand-in for the host app's DateUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class DateUtil {
    public DateUtil() {
    }
    public static java.lang.Object parseDate(java.lang.String a0, java.lang.String a1) {
        return null;
    }
    public static int diffDays(long a0, long a1, int a2) {
        return 0;
    }
}
