// Stand-in for the host app's SignUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.framework.common.utils;

public class SignUtils {
    public SignUtils() {
    }
    public static java.lang.String getSign(java.util.Map a0) {
        return null;
    }
}
