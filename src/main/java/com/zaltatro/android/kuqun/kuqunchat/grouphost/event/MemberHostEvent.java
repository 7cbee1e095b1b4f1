/*
 * Carries a member and an added flag; HostSelector posts one with added set to true on the default
 * EventBus once the returned host id matches a listed member.
 */
package com.zaltatro.android.kuqun.kuqunchat.grouphost.event;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;

public class MemberHostEvent {

    private boolean added;
    private KuQunMember member;

    public MemberHostEvent(boolean added, KuQunMember member) {
        this.added = added;
        this.member = member;
    }

    public boolean isAdded() {
        return added;
    }

    public KuQunMember getMember() {
        return member;
    }

}
