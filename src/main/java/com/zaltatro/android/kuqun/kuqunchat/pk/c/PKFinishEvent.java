package com.zaltatro.android.kuqun.kuqunchat.pk.c;

import de.greenrobot.event.EventBus;

/**
 * The game is over (cmd 4): the winning group, whether a leader surrendered, and the time.
 */
public class PKFinishEvent {

    private int groupId;
    private boolean quit;
    private long time;

    public static void publish(int groupId, boolean quit, long time) {
        PKFinishEvent e = new PKFinishEvent();
        e.groupId = groupId;
        e.quit = quit;
        e.time = time;
        EventBus.getDefault().post(e);
    }

    public int getGroupId() {
        return groupId;
    }

    public boolean isQuit() {
        return quit;
    }

    public long getTime() {
        return time;
    }
}
