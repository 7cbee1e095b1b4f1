/*
 * Turns an AttackResultMsg into a player update and posts it on the default EventBus.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.c;

import android.graphics.Point;

import com.zaltatro.android.kuqun.kuqunchat.pk.message.AttackResultMsg;

import de.greenrobot.event.EventBus;

public class PkPlayerUpdateEvent {

    private long uid;
    private String nickname;
    private int group;
    private int seat;
    private Point point = new Point();

    public static void publish(AttackResultMsg msg) {
        // Group, seat, uid and nickname come from the message's thing type, new score, target uid
        // and target prop key; point keeps its empty default.
        PkPlayerUpdateEvent ev = new PkPlayerUpdateEvent();
        ev.group = msg.getThingType();
        ev.seat = msg.getNewScore();
        ev.uid = msg.getTargetUid();
        ev.nickname = msg.getTargetPropKey();
        EventBus.getDefault().post(ev);
    }

    public int getSeat() {
        return seat;
    }

    public long getUid() {
        return uid;
    }

    public int getGroup() {
        return group;
    }

    public String getNickname() {
        return nickname;
    }
}
