// Stand-in for the host app's DateUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.framework.common.utils;

public class DateUtils extends com.zaltatro.common.utils.DateUtils {
    public DateUtils() {
    }
}
