// Stand-in for the host app's SongSearchResponse: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.netmusic.search.entity;

public class SongSearchResponse extends SongSearchResult {
    public SongSearchResponse() {
    }
}
