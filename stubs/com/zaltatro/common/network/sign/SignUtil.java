// Stand-in for the host app's SignUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network.sign;

public class SignUtil {
    public SignUtil() {
    }
    public static java.lang.String getSign(java.util.Map a0) {
        return null;
    }
    public static java.lang.String getSign(java.lang.String a0, java.util.Hashtable a1, java.lang.Object a2) {
        return null;
    }
}
