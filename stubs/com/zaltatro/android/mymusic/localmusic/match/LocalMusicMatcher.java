// Stand-in for the host app's LocalMusicMatcher: the host is not part of this module; only what the module calls.
package com.zaltatro.android.mymusic.localmusic.match;

public class LocalMusicMatcher {
    public LocalMusicMatcher() {
    }
    public com.zaltatro.android.common.entity.LocalMusic match(com.zaltatro.android.common.entity.LocalMusic a0) {
        return null;
    }
}
