// Stand-in for the host app's FileWriterUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class FileWriterUtil {
    public FileWriterUtil() {
    }
    public static boolean exists(java.lang.String a0) {
        return false;
    }
    public static boolean isReadable(java.lang.String a0) {
        return false;
    }
}
