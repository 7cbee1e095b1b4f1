/*
 * Describes a member lookup that targets either a user id or a member object with its list
 * position; each factory sets exactly one of the two mode flags and starts the query unresolved.
 */
package com.zaltatro.android.kuqun.kuqunMembers.data;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;

public class MemberQuery {
    private KuQunMember member;
    /**
     * Only forMember sets this; a user-id query leaves it at 0.
     */
    public int position;
    private long userId;
    public boolean resolved = false;
    private boolean byMember = false;
    private boolean byUserId = false;

    /**
     * A query built here directly has neither mode flag set, so isByMember and isByUserId both
     * return false.
     */
    public MemberQuery(boolean resolved) {
        this.resolved = resolved;
    }

    public boolean isByMember() {
        return this.byMember;
    }

    public KuQunMember getMember() {
        return this.member;
    }

    public boolean isByUserId() {
        return this.byUserId;
    }

    public long getUserId() {
        return this.userId;
    }

    public static MemberQuery forUserId(long userId) {
        MemberQuery memberQuery = new MemberQuery(false);
        memberQuery.byUserId = true;
        memberQuery.userId = userId;
        return memberQuery;
    }

    public static MemberQuery forMember(int position, KuQunMember kuQunMember) {
        MemberQuery memberQuery = new MemberQuery(false);
        memberQuery.byMember = true;
        memberQuery.member = kuQunMember;
        memberQuery.position = position;
        return memberQuery;
    }
}
