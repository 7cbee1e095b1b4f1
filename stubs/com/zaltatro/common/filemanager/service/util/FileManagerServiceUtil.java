// Stand-in for the host app's FileManagerServiceUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.filemanager.service.util;

public class FileManagerServiceUtil {
    public FileManagerServiceUtil() {
    }
    public static java.lang.Object stopDownload(long a0) {
        return null;
    }
}
