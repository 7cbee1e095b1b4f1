// Stand-in for the host app's NameUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class NameUtils {
    public NameUtils() {
    }
    public static java.lang.String[] split(java.lang.String a0) {
        return null;
    }
}
