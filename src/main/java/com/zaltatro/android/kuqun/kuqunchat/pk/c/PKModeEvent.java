package com.zaltatro.android.kuqun.kuqunchat.pk.c;

import de.greenrobot.event.EventBus;

/**
 * The PK playing view was shown (true) or hidden (false) while a game runs, with the mode it shows.
 */
public class PKModeEvent {

    private boolean playing;
    private int mode;

    public static void post(boolean playing, int mode) {
        PKModeEvent e = new PKModeEvent();
        e.playing = playing;
        e.mode = mode;
        EventBus.getDefault().post(e);
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getMode() {
        return mode;
    }
}
