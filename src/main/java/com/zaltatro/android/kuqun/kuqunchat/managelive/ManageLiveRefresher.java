package com.zaltatro.android.kuqun.kuqunchat.managelive;

import de.greenrobot.event.EventBus;

/**
 * Posted on the default EventBus when the room's link or waiting lists were re-read, so the live
 * panel redraws (own type written from its callers). afterChange marks a change that a manager's
 * action or an apply message made.
 */
public class ManageLiveRefresher {
    private final boolean afterChange;

    private ManageLiveRefresher(boolean afterChange) {
        this.afterChange = afterChange;
    }

    public static void refresh() {
        EventBus.getDefault().post(new ManageLiveRefresher(false));
    }

    public static void refreshAfterChange() {
        EventBus.getDefault().post(new ManageLiveRefresher(true));
    }

    public boolean isAfterChange() {
        return afterChange;
    }
}
