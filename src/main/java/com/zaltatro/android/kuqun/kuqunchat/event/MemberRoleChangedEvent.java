package com.zaltatro.android.kuqun.kuqunchat.event;

/**
 * Posted when a member's role changes.
 */
public class MemberRoleChangedEvent {
    public long memberId;
    public int role;

    public MemberRoleChangedEvent(long memberId, int role) {
        this.memberId = memberId;
        this.role = role;
    }
}
