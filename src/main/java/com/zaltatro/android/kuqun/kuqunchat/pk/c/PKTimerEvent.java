package com.zaltatro.android.kuqun.kuqunchat.pk.c;

import de.greenrobot.event.EventBus;

/**
 * The game state's clock: a negative time counts down to the start; with a result the game has ended.
 */
public class PKTimerEvent {

    private long time;
    private boolean overTime;
    private boolean end;

    public static void publish(long time, boolean overTime, boolean hasResult) {
        PKTimerEvent e = new PKTimerEvent();
        e.time = time;
        e.overTime = overTime;
        e.end = hasResult;
        EventBus.getDefault().post(e);
    }

    public long getTime() {
        return time;
    }

    public boolean isOverTime() {
        return overTime;
    }

    public boolean isEnd() {
        return end;
    }
}
