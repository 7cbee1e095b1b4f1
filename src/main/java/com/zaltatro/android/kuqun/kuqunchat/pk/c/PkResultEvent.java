/*
 * Builds a PK result from a ThrowThingsMsg and posts it on the default EventBus, where subscribers
 * read it through the getters.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.c;

import android.graphics.Point;

import com.zaltatro.android.kuqun.kuqunchat.pk.message.ThrowThingsMsg;

import de.greenrobot.event.EventBus;

public class PkResultEvent {


    private int rank;
    private int score;
    private Point point;
    private long uid;
    private String nickname;

    public static void publish(ThrowThingsMsg msg) {
        // Rank, score, point, uid and nickname are taken from the message's thing type, duration,
        // start position, uid and pos key.
        PkResultEvent e = new PkResultEvent();
        e.rank = msg.getThingType();
        e.score = msg.getDuration();
        e.point = msg.getStartPos();
        e.uid = msg.getUid();
        e.nickname = msg.getPosKey();
        EventBus.getDefault().post(e);
    }

    public int getRank() {
        return rank;
    }

    public int getScore() {
        return score;
    }

    public Point getPoint() {
        return point;
    }

    public long getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

}
