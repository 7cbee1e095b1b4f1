// Stand-in for the host app's StringEncoder: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class StringEncoder {
    public StringEncoder() {
    }
    public static java.lang.String encode(java.lang.String a0) {
        return null;
    }
    public static java.lang.String encode(java.lang.Object a0, java.lang.String a1) {
        return null;
    }
}
