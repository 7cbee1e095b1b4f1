package com.zaltatro.android.kuqun.kuqunchat.linkSing.entity;

/**
 * The song of a link-sing round (own type written from its callers).
 */
public class LinkSingSong {
    private final String songName;
    private final String singerName;

    public LinkSingSong(String songName, String singerName) {
        this.songName = songName;
        this.singerName = singerName;
    }

    public String getSongName() {
        return songName;
    }

    public String getSingerName() {
        return singerName;
    }
}
