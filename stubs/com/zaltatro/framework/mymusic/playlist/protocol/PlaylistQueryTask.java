// Stand-in for the host app's PlaylistQueryTask: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.mymusic.playlist.protocol;

public class PlaylistQueryTask {
    public PlaylistQueryTask() {
    }
    public PlaylistQueryTask(java.util.ArrayList a0, java.util.ArrayList a1, int a2) {
    }
    public com.zaltatro.framework.mymusic.playlist.protocol.PlaylistQueryResult execute() {
        return null;
    }
}
