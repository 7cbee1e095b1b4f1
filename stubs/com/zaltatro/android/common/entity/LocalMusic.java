// Stand-in for the host app's LocalMusic: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.entity;

public class LocalMusic {
    public LocalMusic() {
    }
    public long getFileId() {
        return 0L;
    }
    public java.lang.String getHashValue() {
        return null;
    }
    public java.lang.Object getDuration() {
        return null;
    }
    public java.lang.String getSingerName() {
        return null;
    }
    public java.lang.String getTrackName() {
        return null;
    }
    public int getSource() {
        return 0;
    }
    public com.zaltatro.android.common.entity.LocalMusic copy() {
        return null;
    }
    public java.lang.Object setKGFile(java.lang.Object a0) {
        return null;
    }
}
