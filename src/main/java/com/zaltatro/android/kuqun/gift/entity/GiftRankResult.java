package com.zaltatro.android.kuqun.gift.entity;

import java.util.ArrayList;

/**
 * Answer of a gift rank request: the envelope (status, errcode, error), the time left of the
 * ranking period, the ranked groups (at most 100, positive scores only) and the user's own group.
 */
public class GiftRankResult {
    public int status;
    public int errcode;
    public String error;
    /** Set once the envelope was read. */
    public boolean parsed;
    public String remains;
    /** 0: the day's rank, else the week's; 2: the national rank. */
    public int rankCategory;
    public GiftGroup mine;
    public ArrayList<GiftGroup> groups = new ArrayList<>();

    public boolean isSuccess() {
        return status == 1;
    }
}
