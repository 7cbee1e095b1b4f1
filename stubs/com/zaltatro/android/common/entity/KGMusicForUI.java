// Stand-in for the host app's KGMusicForUI: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.entity;

public class KGMusicForUI extends KGMusic {
    public KGMusicForUI() {
    }
    public java.lang.CharSequence getHash() {
        return null;
    }
    public long getAudioId() {
        return 0L;
    }
    public java.lang.String getHashValue() {
        return null;
    }
    public java.lang.String getSingerName() {
        return null;
    }
    public java.lang.CharSequence getSongName() {
        return null;
    }
    public java.lang.Object getSongId() {
        return null;
    }
    public long getDuration() {
        return 0L;
    }
    public java.lang.CharSequence getDisplayName() {
        return null;
    }
    public KGMusicForUI(java.lang.Object a0) {
    }
    public java.lang.Object setCloudFileId(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setSortWeight(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setAddTime(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setPlaylistId(java.lang.Object a0) {
        return null;
    }
}
