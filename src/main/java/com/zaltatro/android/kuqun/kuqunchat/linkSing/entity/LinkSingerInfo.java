package com.zaltatro.android.kuqun.kuqunchat.linkSing.entity;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;

/**
 * A singer of a link-sing round on a seat (own type written from its callers, the singer seat
 * views): the member, the order in which they sing (0: none) and their score.
 */
public class LinkSingerInfo {
    private final KuQunMember member;
    private final int order;
    private final int score;

    public LinkSingerInfo(KuQunMember member, int order, int score) {
        this.member = member;
        this.order = order;
        this.score = score;
    }

    public KuQunMember getMember() {
        return member;
    }

    public boolean hasOrder() {
        return order > 0;
    }

    public int getOrder() {
        return order;
    }

    public int getScore() {
        return score;
    }

    public boolean isSinger(long userId) {
        return member != null && userId > 0 && member.getMemberId() == userId;
    }
}
