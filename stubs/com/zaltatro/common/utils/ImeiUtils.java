// Stand-in for the host app's ImeiUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class ImeiUtils {
    public ImeiUtils() {
    }
    public static java.lang.Object format(java.lang.Object a0) {
        return null;
    }
}
