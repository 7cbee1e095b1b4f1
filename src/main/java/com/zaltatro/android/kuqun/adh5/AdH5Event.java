package com.zaltatro.android.kuqun.adh5;

import de.greenrobot.event.EventBus;

/**
 * Asks the page on top to show an ad: action 1 entering the module, 2 leaving a room, 4 in a
 * room, 3 a pushed ad that always shows; extra is the ad's url when one was picked.
 */
public class AdH5Event {
    private final int action;
    private final String extra;

    public AdH5Event(int action, String extra) {
        this.action = action;
        this.extra = extra;
    }

    public static void post(int action, String extra) {
        EventBus.getDefault().post(new AdH5Event(action, extra));
    }

    public int getAction() {
        return action;
    }

    public String getExtra() {
        return extra;
    }
}
