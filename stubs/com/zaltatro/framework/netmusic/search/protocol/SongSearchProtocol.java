// Stand-in for the host app's SongSearchProtocol: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.netmusic.search.protocol;

public class SongSearchProtocol {
    public SongSearchProtocol() {
    }
    public com.zaltatro.framework.netmusic.search.entity.SongSearchResponse search(android.content.Context a0, java.lang.String a1, int a2, java.lang.String a3, boolean a4, boolean a5) {
        return null;
    }
}
