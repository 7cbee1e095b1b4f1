// Stand-in for the host app's KGFileUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.filemanager.util;

public class KGFileUtil {
    public KGFileUtil() {
    }
    public static java.lang.Object getFileById(long a0) {
        return null;
    }
}
