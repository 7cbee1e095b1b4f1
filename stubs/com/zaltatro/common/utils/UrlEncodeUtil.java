// Stand-in for the host app's UrlEncodeUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class UrlEncodeUtil {
    public UrlEncodeUtil() {
    }
    public static boolean encode(java.lang.String a0) {
        return false;
    }
}
