// Stand-in for the host app's EncodeUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class EncodeUtils {
    public EncodeUtils() {
    }
    public static java.lang.Object encode(java.lang.Object a0) {
        return null;
    }
}
