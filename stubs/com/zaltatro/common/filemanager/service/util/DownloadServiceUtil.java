// Stand-in for the host app's DownloadServiceUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.filemanager.service.util;

public class DownloadServiceUtil extends com.zaltatro.common.filemanager.service.client.DownloadServiceUtil {
    public DownloadServiceUtil() {
    }
}
