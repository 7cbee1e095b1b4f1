// Stand-in for the host app's KGMusicForUI: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.entity;

/** A KGMusic as a list shows it (its name, singer, hash and length are KGMusic's). */
public class KGMusicForUI extends KGMusic {
    public KGMusicForUI() {
    }
    public long getAudioId() {
        return albumAudioId;
    }
    public java.lang.Object getSongId() {
        return songId;
    }
    /** A list's copy of a song (ids, name, singer, hash, display name and length). */
    public KGMusicForUI(java.lang.Object music) {
        if (music instanceof KGMusic) {
            KGMusic m = (KGMusic) music;
            setHash(m.getHash());
            setSongName(m.getSongName());
            setSingerName(m.getSingerName());
            setDisplayName(m.getDisplayName());
            setDuration(m.getDuration());
            setSongId(m.songId);
            setAlbumAudioId(m.albumAudioId);
        }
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
