// Stand-in for the host app's HashUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class HashUtils {
    public HashUtils() {
    }
    public static java.lang.String hash(java.lang.String a0) {
        return null;
    }
}
