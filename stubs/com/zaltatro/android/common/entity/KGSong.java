// Stand-in for the host app's KGSong: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.entity;

public class KGSong {
    public KGSong() {
    }
    public java.lang.CharSequence getHash() {
        return null;
    }
    public long getAudioId() {
        return 0L;
    }
    public java.lang.String getShareTip() {
        return null;
    }
    public java.lang.String getSingerName() {
        return null;
    }
    public java.lang.String getSongName() {
        return null;
    }
    public java.lang.Object getImageKey() {
        return null;
    }
    public java.lang.Object setTaskId(int a0) {
        return null;
    }
    public java.lang.Object setListType(int a0) {
        return null;
    }
    public java.lang.Object setSourcePath(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setSourceType(int a0) {
        return null;
    }
    public com.zaltatro.android.common.entity.KGSong toKGMusic() {
        return null;
    }
    public long getSongId() {
        return 0L;
    }
    public long getFileName() {
        return 0L;
    }
    public long getContent() {
        return 0L;
    }
    public KGSong(java.lang.String a0) {
    }
    public java.lang.Object setSongId(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setSongName(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setSingerName(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setContent(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setFileName(java.lang.String a0) {
        return null;
    }
    public long getHashValue() {
        return 0L;
    }
    public java.lang.CharSequence getSongKey() {
        return null;
    }
    public java.lang.Object setFileSize(long a0) {
        return null;
    }
    public java.lang.Object setDuration(long a0) {
        return null;
    }
    public java.lang.Object setBitrate(int a0) {
        return null;
    }
    public java.lang.Object setHash(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setHash320(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setFileSize320(int a0) {
        return null;
    }
    public java.lang.Object setSqHash(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setSqFileSize(int a0) {
        return null;
    }
    public java.lang.Object setAlbumAudioId(long a0) {
        return null;
    }
    public java.lang.Object setPrivileges(int a0, int a1, int a2) {
        return null;
    }
    public static com.zaltatro.android.common.entity.KGSong fromLocalMusic(com.zaltatro.android.common.entity.LocalMusic a0) {
        return null;
    }
    public static com.zaltatro.android.common.entity.KGSong fromMusic(com.zaltatro.android.common.entity.KGMusicForUI a0) {
        return null;
    }
    public java.lang.CharSequence getExtraTip() {
        return null;
    }
    public com.zaltatro.android.common.entity.KGMusic getKGMusic() {
        return null;
    }
    public java.lang.Object getDuration() {
        return null;
    }
    public java.lang.String getFullHash() {
        return null;
    }
    public java.lang.CharSequence getRemark() {
        return null;
    }
    public java.lang.String getDisplayName() {
        return null;
    }
    public java.lang.CharSequence getAlbumImageUrl() {
        return null;
    }
    public java.lang.CharSequence getSingerImgUrl() {
        return null;
    }
    public java.lang.CharSequence getSingerInfoKey() {
        return null;
    }
    public java.lang.Object setDisplayName(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setHashValue(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setShareMessage(java.lang.Object a0) {
        return null;
    }
}
