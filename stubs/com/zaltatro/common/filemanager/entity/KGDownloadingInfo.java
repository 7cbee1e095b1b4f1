// Stand-in for the host app's KGDownloadingInfo: the host is not part of this module; only what the module calls.
package com.zaltatro.common.filemanager.entity;

public class KGDownloadingInfo {
    public KGDownloadingInfo() {
    }
    private java.lang.String fileHash;
    private java.lang.String filePath;
    private java.lang.String downloadUrl;
    private DownloadState state;
    private long downloaded;
    private long jobId;
    /** A job's state as the download stand-in (FileManagerClient) reports it. */
    public KGDownloadingInfo(long jobId, java.lang.String fileHash, java.lang.String filePath, java.lang.String downloadUrl,
            DownloadState state, long downloaded) {
        this.jobId = jobId;
        this.fileHash = fileHash;
        this.filePath = filePath;
        this.downloadUrl = downloadUrl;
        this.state = state;
        this.downloaded = downloaded;
    }
    public java.lang.String getKey() {
        return null;
    }
    public com.zaltatro.common.filemanager.entity.DownloadState getState() {
        return state;
    }
    public java.lang.String getFilePath() {
        return filePath;
    }
    public int getFileSize() {
        return (int) downloaded;
    }
    public long getDownloadedSize() {
        return downloaded;
    }
    public java.lang.String getFileHash() {
        return fileHash;
    }
    public int getTotalSize() {
        return (int) downloaded;
    }
    public int getFlag() {
        return 0;
    }
    public java.lang.Long getJobId() {
        return jobId;
    }
    public java.lang.String getDownloadUrl() {
        return downloadUrl;
    }
}
