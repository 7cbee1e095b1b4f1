package com.zaltatro.android.kuqun.emotion;

/**
 * Answer of the member status request: whether the member may send an emotion of a level-limited
 * pack. errcode and error are set only when status is 0.
 */
public class MemberStatus {
    public int status;
    public int errcode;
    public String error;
    public boolean allow;
    public String desp;
}
