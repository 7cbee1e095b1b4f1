// Stand-in for the host app's IoUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.babu.utils;

public class IoUtils {
    public IoUtils() {
    }
    public static void closeQuietly(java.io.Closeable[] a0) {
    }
}
