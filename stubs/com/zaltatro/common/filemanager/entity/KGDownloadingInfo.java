// Stand-in for the host app's KGDownloadingInfo: the host is not part of this module; only what the module calls.
package com.zaltatro.common.filemanager.entity;

public class KGDownloadingInfo {
    public KGDownloadingInfo() {
    }
    public java.lang.String getKey() {
        return null;
    }
    public com.zaltatro.common.filemanager.entity.DownloadState getState() {
        return null;
    }
    public java.lang.String getFilePath() {
        return null;
    }
    public int getFileSize() {
        return 0;
    }
    public long getDownloadedSize() {
        return 0L;
    }
    public java.lang.String getFileHash() {
        return null;
    }
    public int getTotalSize() {
        return 0;
    }
    public int getFlag() {
        return 0;
    }
    public java.lang.Long getJobId() {
        return null;
    }
    public java.lang.String getDownloadUrl() {
        return null;
    }
}
