// Stand-in for the host app's TimeUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.util;

public class TimeUtils {
    public TimeUtils() {
    }
}
