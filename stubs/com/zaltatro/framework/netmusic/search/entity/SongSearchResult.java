// Stand-in for the host app's SongSearchResult: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.netmusic.search.entity;

public class SongSearchResult {
    public SongSearchResult() {
    }
    /** 1: answered. */
    public int status;
    public java.util.ArrayList<SearchSongItem> songs;
}
