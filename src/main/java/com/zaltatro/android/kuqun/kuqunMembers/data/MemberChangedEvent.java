package com.zaltatro.android.kuqun.kuqunMembers.data;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;

/**
 * A member came online or went off (the user-enter message's action), posted so that open member
 * lists update.
 */
public class MemberChangedEvent {
    public final KuQunMember member;
    public final int action;

    public MemberChangedEvent(KuQunMember member, int action) {
        this.member = member;
        this.action = action;
    }
}
