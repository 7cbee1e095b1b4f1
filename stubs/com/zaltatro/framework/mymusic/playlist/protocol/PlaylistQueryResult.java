// Stand-in for the host app's PlaylistQueryResult: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.mymusic.playlist.protocol;

public class PlaylistQueryResult {
    public PlaylistQueryResult() {
    }
    public int getStatus() {
        return 0;
    }
    public java.util.ArrayList getResult() {
        return null;
    }
}
