/*
 * Keeps a top-menu delegate and provides an onEventMainThread callback for DjSongsEvent; the
 * callback body takes no action.
 */
package com.zaltatro.android.kuqun.kuqunchat.event;

import com.zaltatro.android.kuqun.djsonglist.event.DjSongsEvent;
import com.zaltatro.android.kuqun.kuqunchat.KuqunTopMenuDelegate;

public class DjSongEventHandler {

    private final KuqunTopMenuDelegate host;

    public DjSongEventHandler(KuqunTopMenuDelegate host) {
        this.host = host;
    }

    public void onEventMainThread(DjSongsEvent event) {
    }
}
