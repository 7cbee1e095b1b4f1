// Stand-in for the host app's KGSong: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.entity;

/**
 * Carries a song's hash, names, song and audio ids, duration and file name. Many setters here
 * ignore their argument and return null, as does the String constructor, and several getters give
 * null or 0. writeToParcel writes the hash, song name, singer, duration, audio id and song id, and
 * CREATOR reads them back in that same order, which a Parcel needs because it stores values
 * without names. getDisplayName builds "singer - song", or the song name alone when the singer is
 * null or empty, and setDisplayName does not change it. fromLocalMusic and fromMusic give null for
 * null input, and a missing local duration becomes 0.
 */
public class KGSong implements android.os.Parcelable {
    private java.lang.String hash;
    private java.lang.String songName;
    private java.lang.String singerName;
    private long duration;
    private long albumAudioId;
    public int describeContents() {
        return 0;
    }
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(hash);
        dest.writeString(songName);
        dest.writeString(singerName);
        dest.writeLong(duration);
        dest.writeLong(albumAudioId);
        dest.writeString(songId);
    }
    public static final android.os.Parcelable.Creator<KGSong> CREATOR = new android.os.Parcelable.Creator<KGSong>() {
        public KGSong createFromParcel(android.os.Parcel in) {
            KGSong song = new KGSong();
            song.hash = in.readString();
            song.songName = in.readString();
            song.singerName = in.readString();
            song.duration = in.readLong();
            song.albumAudioId = in.readLong();
            song.songId = in.readString();
            return song;
        }
        public KGSong[] newArray(int size) {
            return new KGSong[size];
        }
    };
    public KGSong() {
    }
    public java.lang.String getHash() {
        return hash;
    }
    public long getAudioId() {
        return albumAudioId;
    }
    public java.lang.String getShareTip() {
        return null;
    }
    public java.lang.String getSingerName() {
        return singerName;
    }
    public java.lang.String getSongName() {
        return songName;
    }
    public java.lang.String getImageKey() {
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
    /** The same song as the host's KGMusic (id, hash, names, duration). */
    public com.zaltatro.android.common.entity.KGMusic toKGMusic() {
        KGMusic music = new KGMusic();
        music.setSongId(songId);
        music.setHash(hash);
        music.setSongName(songName);
        music.setSingerName(singerName);
        music.setDuration(duration);
        return music;
    }
    private java.lang.String songId;
    private java.lang.String fileName;
    public java.lang.String getSongId() {
        return songId;
    }
    public java.lang.String getFileName() {
        return fileName;
    }
    public long getContent() {
        return 0L;
    }
    public KGSong(java.lang.String a0) {
    }
    public java.lang.Object setSongId(java.lang.String songId) {
        this.songId = songId;
        return null;
    }
    public java.lang.Object setSongName(java.lang.String songName) {
        this.songName = songName;
        return null;
    }
    public java.lang.Object setSingerName(java.lang.String singerName) {
        this.singerName = singerName;
        return null;
    }
    public java.lang.Object setContent(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setFileName(java.lang.String fileName) {
        this.fileName = fileName;
        return null;
    }
    public java.lang.String getHashValue() {
        return getHash();
    }
    /** A song is known by its hash. */
    public java.lang.String getSongKey() {
        return hash;
    }
    public java.lang.Object setFileSize(long a0) {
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
    public java.lang.Object setAlbumAudioId(long albumAudioId) {
        this.albumAudioId = albumAudioId;
        return null;
    }
    public java.lang.Object setPrivileges(int a0, int a1, int a2) {
        return null;
    }
    /** The song on the device as a song (catalogue song id, hash, name, singer, length); null for null. */
    public static com.zaltatro.android.common.entity.KGSong fromLocalMusic(com.zaltatro.android.common.entity.LocalMusic localMusic) {
        if (localMusic == null) {
            return null;
        }
        KGSong song = new KGSong();
        song.setSongId(localMusic.getSongId());
        song.setHash(localMusic.getHashValue());
        song.setSongName(localMusic.getTrackName());
        song.setSingerName(localMusic.getSingerName());
        song.setDuration(localMusic.getDuration() == null ? 0 : (Long) localMusic.getDuration());
        return song;
    }
    /** The list song as a song (song and audio ids, hash, name, singer, length); null for null. */
    public static com.zaltatro.android.common.entity.KGSong fromMusic(com.zaltatro.android.common.entity.KGMusicForUI music) {
        if (music == null) {
            return null;
        }
        KGSong song = new KGSong();
        song.setHash(music.getHash());
        song.setSongName(music.getSongName());
        song.setSingerName(music.getSingerName());
        song.setDuration(music.getDuration());
        song.setSongId(music.getSongId() == null ? null : music.getSongId().toString());
        song.setAlbumAudioId(music.getAudioId());
        return song;
    }
    public java.lang.CharSequence getExtraTip() {
        return null;
    }
    /** The same song as the host's KGMusic. */
    public com.zaltatro.android.common.entity.KGMusic getKGMusic() {
        return toKGMusic();
    }
    public long getDuration() {
        return duration;
    }
    /** The song's hash: a song the catalogue holds has one. */
    public java.lang.String getFullHash() {
        return hash;
    }
    public java.lang.CharSequence getRemark() {
        return null;
    }
    public java.lang.String getDisplayName() {
        return singerName == null || singerName.isEmpty() ? songName : singerName + " - " + songName;
    }
    public java.lang.CharSequence getAlbumImageUrl() {
        return null;
    }
    public java.lang.String getSingerImgUrl() {
        return null;
    }
    public java.lang.String getSingerInfoKey() {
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
