// Stand-in for the host app's Song (a sing-along song of the host's KTV catalogue): the host is not part of this module;
// only what the module calls.
package com.zaltatro.dto.sing.song.songs;

public class Song {
    private int songId;
    private String songName;
    private String songNameWithTag;
    private int singerId;
    private String singerName;
    private String hashKey;
    private int playTime;
    private int krcId;
    private int bitRate;
    private String albumURL;
    private int hasPitch;
    private String highHash;
    private String bestHash;
    public Song() {
    }
    public int getSongId() {
        return songId;
    }
    public void setSongId(int songId) {
        this.songId = songId;
    }
    public String getSongName() {
        return songName;
    }
    public void setSongName(String songName) {
        this.songName = songName;
    }
    public String getSongNameWithTag() {
        return songNameWithTag;
    }
    public void setSongNameWithTag(String songNameWithTag) {
        this.songNameWithTag = songNameWithTag;
    }
    public int getSingerId() {
        return singerId;
    }
    public void setSingerId(int singerId) {
        this.singerId = singerId;
    }
    public String getSingerName() {
        return singerName;
    }
    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }
    public String getHashKey() {
        return hashKey;
    }
    public void setHashKey(String hashKey) {
        this.hashKey = hashKey;
    }
    public int getPlayTime() {
        return playTime;
    }
    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }
    public int getKrcId() {
        return krcId;
    }
    public void setKrcId(int krcId) {
        this.krcId = krcId;
    }
    public int getBitRate() {
        return bitRate;
    }
    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }
    public String getAlbumURL() {
        return albumURL;
    }
    public void setAlbumURL(String albumURL) {
        this.albumURL = albumURL;
    }
    public int getHasPitch() {
        return hasPitch;
    }
    public void setHasPitch(int hasPitch) {
        this.hasPitch = hasPitch;
    }
    public String getHighHash() {
        return highHash;
    }
    public void setHighHash(String highHash) {
        this.highHash = highHash;
    }
    public String getBestHash() {
        return bestHash;
    }
    public void setBestHash(String bestHash) {
        this.bestHash = bestHash;
    }
}
