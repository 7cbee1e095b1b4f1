// Stand-in for the host app's SongSearchResponse: the host is not part of this module; only what the module calls.
// One page of a song search: whether it came back, the songs, and how many match in all.
package com.zaltatro.framework.netmusic.search.entity;

import com.zaltatro.android.common.entity.KGSong;
import java.util.ArrayList;
import java.util.List;

public class SongSearchResponse extends SongSearchResult {
    private boolean success;
    private int total;
    private final List<KGSong> songs = new ArrayList<KGSong>();
    public SongSearchResponse() {
    }
    public SongSearchResponse(boolean success, int total, List<KGSong> songs) {
        this.success = success;
        this.total = total;
        if (songs != null) {
            this.songs.addAll(songs);
        }
    }
    public boolean isSuccess() {
        return success;
    }
    public int getTotal() {
        return total;
    }
    public List<KGSong> getSongs() {
        return songs;
    }
}
