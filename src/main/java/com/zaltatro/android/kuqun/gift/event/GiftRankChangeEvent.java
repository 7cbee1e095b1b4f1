package com.zaltatro.android.kuqun.gift.event;

/**
 * Posted when the rank pager turns to another page: the page (0, 1, 2) and the rank type shown.
 */
public class GiftRankChangeEvent {
    public final int page;
    public final int rankType;

    public GiftRankChangeEvent(int page, int rankType) {
        this.page = page;
        this.rankType = rankType;
    }
}
