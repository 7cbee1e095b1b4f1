// Stand-in for the host app's MusicStoreTips: the host is not part of this module; only what the module calls.
package com.zaltatro.android.netmusic.musicstore;

public class MusicStoreTips {
    public MusicStoreTips() {
    }
    public static java.lang.Object show(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return null;
    }
}
