// Stand-in for the host app's FileUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class FileUtil {
    public FileUtil() {
    }
    public static boolean exists(java.lang.Object a0) {
        return false;
    }
}
