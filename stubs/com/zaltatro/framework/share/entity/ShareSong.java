// Stand-in for the host app's ShareSong: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.share.entity;

public class ShareSong {
    public ShareSong() {
    }
    public String displayName;
    public String hash;
    public String songName;
    public String singerName;
}
