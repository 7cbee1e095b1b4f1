// Stand-in for the host app's DateUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class DateUtils {
    public DateUtils() {
    }
    public static boolean format(long a0, java.lang.String a1) {
        return false;
    }
    /** A date text read with the pattern, in milliseconds; 0 when it can't be read. */
    public static long parseDate(java.lang.String date, java.lang.String pattern) {
        try {
            return new java.text.SimpleDateFormat(pattern, java.util.Locale.getDefault()).parse(date).getTime();
        } catch (Exception e) {
            return 0L;
        }
    }
}
