package com.zaltatro.android.kuqun.kuqunchat.data;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;

/**
 * Posted when a member was kicked out of the group.
 */
public class MemberKickedEvent {
    public final KuQunMember member;

    public MemberKickedEvent(KuQunMember member) {
        this.member = member;
    }
}
