package com.zaltatro.android.kuqun.player.model;

/**
 * One edit of a group's song list, as SongOperateQueue sends it (type, song_src, song_dst): type 0
 * plays hash next, type 1 moves hash to follow targetHash.
 */
public class SonglistRequest {
    public int type;
    public String hash;
    public String targetHash;
}
