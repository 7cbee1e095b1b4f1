/*
 * Plain mutable record of one PK participant, with public fields and a debug toString.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.a;

public class PkPlayer {

    public int userType;
    public int x;
    public int y;
    public long uid;// 用户的uid
    public int group = 0;
    public int score;

    /**
     * Active only once both uid and group are positive; group starts at 0.
     */
    public boolean isActive() {
        return uid > 0 && group > 0;
    }

    @Override
    public String toString() {
        return "PKPlayer{" +
                "userType=" + userType +
                ", x=" + x +
                ", y=" + y +
                ", uid=" + uid +
                ", group=" + group +
                ", score=" + score +
                '}';
    }

}
