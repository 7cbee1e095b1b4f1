/*
 * Wraps the list handed to the constructor and returns that same list, so later changes to it show
 * through getMembers.
 */
package com.zaltatro.android.kuqun.kuqunchat.data;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;

import java.util.List;

/**
 * Carries members that entered the room.
 */
public class MemberListEvent {
    private final List<KuQunMember> members;

    public MemberListEvent(List<KuQunMember> members) {
        this.members = members;
    }

    public List<KuQunMember> getMembers() {
        return members;
    }
}
