// Stand-in for the host app's SearchSongItem: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.netmusic.search.entity;

public class SearchSongItem {
    public SearchSongItem() {
    }
    public String songName;
    public String singerName;
    public String hash;
    /** seconds */
    public long duration;
    public long fileSize;
}
