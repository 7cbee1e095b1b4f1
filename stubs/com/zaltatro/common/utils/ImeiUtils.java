// Stand-in for the host app's ImeiUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class ImeiUtils {
    public ImeiUtils() {
    }
    /** The device id as the requests carry it (as given; "" for none). */
    public static java.lang.Object format(java.lang.Object a0) {
        return a0 == null ? "" : a0.toString();
    }
}
