// Stand-in for the host app's KGMusicWrapper: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.service.entity;

public class KGMusicWrapper {
    private com.zaltatro.android.common.entity.KGMusic music;
    public KGMusicWrapper() {
    }
    public KGMusicWrapper(com.zaltatro.android.common.entity.KGMusic music) {
        this.music = music;
    }
    public long getMusicId() {
        return 0L;
    }
    public java.lang.String getHash() {
        return music == null ? null : music.getHash();
    }
    public java.lang.String getHashValue() {
        return music == null ? null : music.getHashValue();
    }
    public int getFeeType() {
        return 0;
    }
    public java.lang.String getDisplayName() {
        return music == null ? null : music.getDisplayName();
    }
    public int getMixId() {
        return 0;
    }
    public boolean isTrialListen() {
        return false;
    }
    public java.lang.Object setTrialListen(boolean a0) {
        return null;
    }
    public java.lang.Object setTrialListenInfo(java.lang.Object a0) {
        return null;
    }
    public java.lang.CharSequence getEncryptAudioId() {
        return null;
    }
    public long getAudioId() {
        return 0L;
    }
    /** Where the host's players stream the song from: its file on the stand-in backend, by its hash. */
    public java.lang.String getPlayUrl() {
        return isUnplayable() ? null : "http://backend/song/" + music.getHashValue();
    }
    public com.zaltatro.android.common.entity.KGMusic getMusic() {
        return music;
    }
    /** Songs here come from the group's list, not from local files. */
    public boolean isLocalFile() {
        return false;
    }
    public boolean isUnplayable() {
        return music == null || android.text.TextUtils.isEmpty(music.getHashValue());
    }
}
