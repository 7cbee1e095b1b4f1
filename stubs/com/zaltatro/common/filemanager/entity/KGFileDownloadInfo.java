// Stand-in for the host app's KGFileDownloadInfo: the host is not part of this module; only what the module calls.
package com.zaltatro.common.filemanager.entity;

public class KGFileDownloadInfo {
    public KGFileDownloadInfo() {
    }
    public java.lang.String getFilePath() {
        return null;
    }
    public java.lang.String getKey() {
        return null;
    }
    public java.lang.String getFileHash() {
        return null;
    }
}
