// Stand-in for the host app's PidUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.framework.common.utils;

public class PidUtils {
    public PidUtils() {
    }
    public static java.lang.Object getPid() {
        return "1";
    }
}
