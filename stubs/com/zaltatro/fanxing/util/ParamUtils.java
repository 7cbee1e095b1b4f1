// Stand-in for the host app's ParamUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.fanxing.util;

public class ParamUtils {
    public ParamUtils() {
    }
    public static java.util.List toNameValuePairs(java.util.Map a0) {
        return null;
    }
}
