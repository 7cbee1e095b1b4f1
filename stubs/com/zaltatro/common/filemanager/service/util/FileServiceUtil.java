// Stand-in for the host app's FileServiceUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.filemanager.service.util;

public class FileServiceUtil {
    public FileServiceUtil() {
    }
    public static void stopStreaming() {
    }
}
