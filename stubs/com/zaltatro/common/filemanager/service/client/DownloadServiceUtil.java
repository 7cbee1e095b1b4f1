// Stand-in for the host app's DownloadServiceUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.filemanager.service.client;

public class DownloadServiceUtil {
    public DownloadServiceUtil() {
    }
    public static com.zaltatro.common.filemanager.KGDownloadJob download(com.zaltatro.common.filemanager.entity.KGFile a0, com.zaltatro.common.filemanager.entity.FileHolder a1, boolean a2) {
        return null;
    }
    public static void registerListener(int holderId, com.zaltatro.common.filemanager.IDownloadStateListener a1, boolean a2) {
    }
    public static void unregisterListener(int holderId, com.zaltatro.common.filemanager.IDownloadStateListener a1) {
    }
    public static void removeJob(java.lang.Long a0) {
    }
    public static com.zaltatro.common.filemanager.entity.KGDownloadingInfo getDownloadingInfo(long a0) {
        return null;
    }
    /** The host's download service is not stood in: the job is not run (id 0). */
    public static com.zaltatro.common.filemanager.KGDownloadJob addDownloadJob(com.zaltatro.common.filemanager.entity.KGFile a0, com.zaltatro.common.filemanager.entity.FileHolder a1, boolean a2) {
        return new com.zaltatro.common.filemanager.KGDownloadJob();
    }
    public static com.zaltatro.common.filemanager.entity.KGFileDownloadInfo getDownloadInfo(java.lang.String a0) {
        return null;
    }
    public static java.lang.Object resumeJob(java.lang.Long a0) {
        return null;
    }
}
