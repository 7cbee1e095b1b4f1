package com.zaltatro.android.kuqun.main;

/**
 * Posted when the gift rank shown on the main lists should be loaded again.
 */
public class RankRefreshEvent {
    public final boolean refresh;

    public RankRefreshEvent(boolean refresh) {
        this.refresh = refresh;
    }
}
