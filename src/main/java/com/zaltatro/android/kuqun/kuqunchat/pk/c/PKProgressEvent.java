package com.zaltatro.android.kuqun.kuqunchat.pk.c;

import android.graphics.Point;

import de.greenrobot.event.EventBus;

/**
 * A player moved (cmd 1): the 1-based seat of the player and the new grid point.
 */
public class PKProgressEvent {

    private int seatIndex;
    private Point point;

    public static void publish(int seatIndex, Point point) {
        PKProgressEvent e = new PKProgressEvent();
        e.seatIndex = seatIndex;
        e.point = point;
        EventBus.getDefault().post(e);
    }

    public int getSeatIndex() {
        return seatIndex;
    }

    public Point getPoint() {
        return point;
    }
}
