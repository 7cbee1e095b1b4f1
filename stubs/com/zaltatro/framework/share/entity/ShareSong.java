// Stand-in for the host app's ShareSong: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.share.entity;

public class ShareSong {
    public ShareSong() {
    }
    public java.lang.Object displayName;
    public java.lang.Object hash;
    public java.lang.Object songName;
    public java.lang.Object singerName;
}
