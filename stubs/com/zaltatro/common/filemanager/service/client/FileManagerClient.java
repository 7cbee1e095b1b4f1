// Stand-in for the host app's FileManagerClient: the host is not part of this module; only what the module calls.
package com.zaltatro.common.filemanager.service.client;

public class FileManagerClient {
    public FileManagerClient() {
    }
    // No download service runs: a registered callback never hears of a job.
    public static void registerCallback(int holderId, com.zaltatro.common.filemanager.callback.FileDownloadCallback a1, boolean a2) {
    }
    public static void releaseDownloadedFile(java.lang.String a0, java.lang.String a1, int a2) {
    }
    public static com.zaltatro.common.filemanager.KGDownloadJob download(com.zaltatro.common.filemanager.entity.KGFile a0, com.zaltatro.common.filemanager.entity.FileHolder a1, boolean a2) {
        return null;
    }
    public static com.zaltatro.common.filemanager.entity.KGFileDownloadInfo getDownloadInfo(java.lang.String a0) {
        return null;
    }
}
