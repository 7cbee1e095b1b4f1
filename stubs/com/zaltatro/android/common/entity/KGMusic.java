// Stand-in for the host app's KGMusic: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.entity;

/**
 * Keeps a song's hash, names, singer, duration, size, source, ids, extra info and forbidden info
 * in plain fields. Many setters here (bitrate, mv, hq and sq hashes and sizes, flags, types, lrc,
 * module, charge, download source) drop their argument, and every setter typed to return Object
 * returns null; getAliasName, toSongInfo and getFeeType give null and getFavTraceSource gives an
 * empty string. Some setter pairs write one field: setHash and setHashValue, setSingerName and
 * setArtistName, setFileName and setName, setFileSize and setSize. getPreferredName gives the
 * display name when it is non-empty, else the file name, and the song, music and image keys all
 * come from the hash.
 */
public class KGMusic {
    private String hash;
    private String displayName;
    private String name;
    private String songName;
    private String singer;
    private long duration;
    private int size;
    private String source;
    public KGMusic() {
    }
    public java.lang.String getHash() {
        return hash;
    }
    public java.lang.CharSequence getAliasName() {
        return null;
    }
    public java.lang.String getDisplayName() {
        return displayName;
    }
    public java.lang.String getTrackName() {
        return songName;
    }
    public java.lang.String getSingerName() {
        return singer;
    }
    public java.lang.Object toSongInfo() {
        return null;
    }
    public java.lang.String getHashValue() {
        return hash;
    }
    public KGMusic(java.lang.String source) {
        this.source = source;
    }
    /** The catalogue's id of the song (KGMusicForUI reads it). */
    java.lang.String songId;
    public java.lang.Object setSongId(java.lang.String songId) {
        this.songId = songId;
        return null;
    }
    public java.lang.Object setSingerName(java.lang.String singer) {
        this.singer = singer;
        return null;
    }
    public java.lang.Object setSongName(java.lang.String songName) {
        this.songName = songName;
        return null;
    }
    public java.lang.Object setDisplayName(java.lang.String displayName) {
        this.displayName = displayName;
        return null;
    }
    public java.lang.String getFullName() {
        return name;
    }
    public java.lang.Object setFileSize(int size) {
        this.size = size;
        return null;
    }
    public java.lang.Object setDuration(long duration) {
        this.duration = duration;
        return null;
    }
    public java.lang.Object setBitrate(int a0) {
        return null;
    }
    public java.lang.Object setHash(java.lang.String hash) {
        this.hash = hash;
        return null;
    }
    public java.lang.Object setMvHash(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setFileName(java.lang.String name) {
        this.name = name;
        return null;
    }
    long albumAudioId;
    public java.lang.Object setAlbumAudioId(long albumAudioId) {
        this.albumAudioId = albumAudioId;
        return null;
    }
    public java.lang.Object setSourceType(int a0) {
        return null;
    }
    public java.lang.Object setSongType(int a0) {
        return null;
    }
    public int getFileSize() {
        return size;
    }
    public java.lang.Object setHqHash(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setHqFileSize(long a0) {
        return null;
    }
    public java.lang.Object setSqHash(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setSqFileSize(int a0) {
        return null;
    }
    public java.lang.Object setMusicFlag(int a0) {
        return null;
    }
    public long getMusicId() {
        return musicIdValue;
    }
    private long musicIdValue;
    public void setMusicId(long musicIdValue) {
        this.musicIdValue = musicIdValue;
    }
    private com.zaltatro.android.common.entity.ExtraInfo extraInfoValue;
    public com.zaltatro.android.common.entity.ExtraInfo getExtraInfo() {
        return extraInfoValue;
    }
    public java.lang.String getSongName() {
        return songName;
    }
    public java.lang.Object getFeeType() {
        return null;
    }
    public java.lang.Object setDownloadSource(int a0) {
        return null;
    }
    public java.lang.Object setHashValue(java.lang.String hash) {
        this.hash = hash;
        return null;
    }
    public java.lang.Object setArtistName(java.lang.String singer) {
        this.singer = singer;
        return null;
    }
    public java.lang.Object setModuleName(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setExtraInfo(com.zaltatro.android.common.entity.ExtraInfo extraInfoValue) {
        this.extraInfoValue = extraInfoValue;
        return null;
    }
    public java.lang.Object setName(java.lang.String name) {
        this.name = name;
        return null;
    }
    public java.lang.Object setSize(int size) {
        this.size = size;
        return null;
    }
    public java.lang.Object setLrcName(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setChargeType(int a0) {
        return null;
    }
    public int getSize() {
        return size;
    }
    public java.lang.Object setHqSize(long a0) {
        return null;
    }
    public java.lang.Object setSqSize(int a0) {
        return null;
    }
    public java.lang.String getPreferredName() {
        return displayName != null && displayName.length() > 0 ? displayName : name;
    }
    public java.lang.String getArtistName() {
        return singer;
    }
    public long getDuration() {
        return duration;
    }
    /** The key of the song: its hash, as getMusicKey. */
    public String getSongKey() {
        return getMusicKey();
    }
    /** The key of the music: its hash. */
    public java.lang.String getMusicKey() {
        java.lang.CharSequence hash = getHash();
        return hash == null ? null : hash.toString();
    }
    private java.lang.Object forbiddenInfo;
    public void setForbiddenInfo(java.lang.Object forbiddenInfo) {
        this.forbiddenInfo = forbiddenInfo;
    }
    public java.lang.Object getForbiddenInfo() {
        return forbiddenInfo;
    }
    /** Same song: equal non-empty hashes. */
    public static boolean isSameMusic(KGMusic a, KGMusic b) {
        return a != null && b != null && a.getHashValue() != null && a.getHashValue().length() > 0
                && a.getHashValue().equalsIgnoreCase(b.getHashValue());
    }
    /** Same song: equal non-empty hashes. */
    public static boolean isSameSong(KGMusic a, KGMusic b) {
        return isSameMusic(a, b);
    }
    /** Statistics only: where a favourite of this song is traced from. */
    public java.lang.String getFavTraceSource() {
        return "";
    }
    /** The key the host's picture cache files this song's picture under. */
    public java.lang.String getImageKey() {
        return getHashValue();
    }
    private int songSource;
    /** Where the song came from in the host (1 the catalogue, 2 a local file; 0 unknown). */
    public int getSongSource() {
        return songSource;
    }
    /** Where the song came from (the name given when it was made). */
    public java.lang.String getSource() {
        return source;
    }
    public void setSongSource(int songSource) {
        this.songSource = songSource;
    }
}
