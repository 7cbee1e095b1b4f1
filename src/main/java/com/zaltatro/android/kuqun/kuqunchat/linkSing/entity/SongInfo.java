package com.zaltatro.android.kuqun.kuqunchat.linkSing.entity;

/**
 * The song a member picks to sing in a link-sing round (own type written from its callers, the
 * recommend and search rows). The rows fill these slots as they do: duration holds the singer id,
 * nickname the hash key, type the play time, rank the lyric id and level the bit rate.
 */
public class SongInfo {
    private int songId;
    private String songName;
    private int duration;
    private String singerName;
    private String nickname;
    private int type;
    private int rank;
    private int level;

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

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
