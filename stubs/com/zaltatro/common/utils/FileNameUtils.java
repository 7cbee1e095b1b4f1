// Stand-in for the host app's FileNameUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class FileNameUtils {
    public FileNameUtils() {
    }
    public static java.lang.String toFileName(java.lang.String a0) {
        return null;
    }
}
