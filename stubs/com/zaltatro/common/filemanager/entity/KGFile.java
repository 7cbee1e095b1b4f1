// Stand-in for the host app's KGFile: the host is not part of this module; only what the module calls.
package com.zaltatro.common.filemanager.entity;

public class KGFile {
    public KGFile() {
    }
    public java.lang.Object setFileName(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setUrl(java.lang.String a0) {
        return null;
    }
    private java.lang.String filePath;
    public java.lang.Object setFilePath(java.lang.String filePath) {
        this.filePath = filePath;
        return this;
    }
    public java.lang.String getKey() {
        return null;
    }
    public java.lang.Object setFileKey(java.lang.String a0) {
        return null;
    }
    private java.lang.String downloadUrl;
    public java.lang.Object setDownloadUrl(java.lang.String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }
    public java.lang.Object setSourceType(int a0) {
        return null;
    }
    public java.lang.Object setJobCategory(int a0) {
        return null;
    }
    public java.lang.Object setMd5(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setExtension(java.lang.String a0) {
        return null;
    }
    public java.lang.String getFileHash() {
        return fileHash;
    }
    private java.lang.String fileHash;
    public java.lang.Object setFileHash(java.lang.String fileHash) {
        this.fileHash = fileHash;
        return this;
    }
    public java.lang.String getFilePath() {
        return filePath;
    }
    public java.lang.String getDownloadUrl() {
        return downloadUrl;
    }
}
