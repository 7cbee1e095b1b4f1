package com.zaltatro.android.kuqun.kuqunMembers.event;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;

/**
 * Posted when a member became a manager (action 1) or stopped being one.
 */
public class MemberChangeEvent {
    public KuQunMember member;
    public int action;

    public MemberChangeEvent(KuQunMember member, int action) {
        this.member = member;
        this.action = action;
    }
}
