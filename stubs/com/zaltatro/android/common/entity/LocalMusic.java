// Stand-in for the host app's LocalMusic: the host is not part of this module; only what the module calls.
// A song file on the device: its file id, name, singer, length (ms, null when not known) and file; once looked up in
// the catalogue, its hash and song id there and its source (0 not looked up, 1 looked up in the catalogue).
package com.zaltatro.android.common.entity;

public class LocalMusic implements Cloneable {
    private long fileId;
    private java.lang.String hashValue;
    private java.lang.String songId;
    private java.lang.String trackName;
    private java.lang.String singerName;
    private java.lang.Long duration;
    private int source;
    private java.lang.Object kgFile;
    public LocalMusic() {
    }
    public LocalMusic(long fileId, java.lang.String trackName, java.lang.String singerName, java.lang.Long duration, java.lang.Object kgFile) {
        this.fileId = fileId;
        this.trackName = trackName;
        this.singerName = singerName;
        this.duration = duration;
        this.kgFile = kgFile;
    }
    public long getFileId() {
        return fileId;
    }
    public java.lang.String getHashValue() {
        return hashValue;
    }
    public void setHashValue(java.lang.String hashValue) {
        this.hashValue = hashValue;
    }
    public java.lang.String getSongId() {
        return songId;
    }
    public void setSongId(java.lang.String songId) {
        this.songId = songId;
    }
    public java.lang.Object getDuration() {
        return duration;
    }
    public java.lang.String getSingerName() {
        return singerName;
    }
    public java.lang.String getTrackName() {
        return trackName;
    }
    public int getSource() {
        return source;
    }
    public void setSource(int source) {
        this.source = source;
    }
    public com.zaltatro.android.common.entity.LocalMusic copy() {
        try {
            return (LocalMusic) clone();
        } catch (java.lang.CloneNotSupportedException e) {
            throw new java.lang.AssertionError(e);
        }
    }
    public java.lang.Object getKGFile() {
        return kgFile;
    }
    public java.lang.Object setKGFile(java.lang.Object kgFile) {
        this.kgFile = kgFile;
        return null;
    }
}
