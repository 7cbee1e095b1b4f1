package com.zaltatro.android.kuqun.kuqunchat.entities;

/**
 * One mic seat as the room's seat list gives it (own type written from its callers: LinkSeatParser
 * fills it from a "seats" entry, the multi-live seat view reads it). seatNo counts from 1; status
 * holds the seat flags (1 quiet, 2 locked).
 */
public class KuQunSeat {
    public int seatNo;
    public int status;
    public String img;
    public int gender;
    public long memberId;
    public int glamour;
    public String headwear;
    public String gifUrl;
    public String hatUrl;
    public int identityFlag;
}
