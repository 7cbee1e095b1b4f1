package com.zaltatro.android.kuqun.kuqunchat.linkSing.manager;

import com.zaltatro.common.statistics.core.StatisticsReporter;

/**
 * Reports what a member does in a link-sing round to the host's statistics (own type written from
 * its caller, the link-sing view).
 */
public class LinkSingReporter {
    private static final LinkSingReporter INSTANCE = new LinkSingReporter();

    public static LinkSingReporter getInstance() {
        return INSTANCE;
    }

    /** The member pressed "take the mic" for the turn segment (1-based). */
    public void reportTakeMic(int segment) {
        StatisticsReporter.report((Object) ("link_sing_take_mic:" + segment));
    }
}
