// Stand-in for the host app's PidUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.framework.common.util;

public class PidUtil {
    public PidUtil() {
    }
    public static java.lang.Object getPid() {
        return null;
    }
}
