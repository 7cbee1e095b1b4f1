// Stand-in for the host app's HashUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class HashUtil {
    public HashUtil() {
    }
    public java.lang.Object hash(java.lang.Object a0, java.lang.String a1) {
        return null;
    }
}
