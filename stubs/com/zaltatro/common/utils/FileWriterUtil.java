// Stand-in for the host app's FileWriterUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class FileWriterUtil {
    public FileWriterUtil() {
    }
    public static boolean exists(java.lang.String path) {
        return path != null && new java.io.File(path).exists();
    }
    public static boolean isReadable(java.lang.String path) {
        return path != null && new java.io.File(path).canRead();
    }
}
