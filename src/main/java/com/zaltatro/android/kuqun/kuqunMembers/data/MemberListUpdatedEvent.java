package com.zaltatro.android.kuqun.kuqunMembers.data;

/**
 * The member list was reloaded from the server; force is true when the reload was asked for.
 */
public class MemberListUpdatedEvent {
    public final boolean force;

    public MemberListUpdatedEvent(boolean force) {
        this.force = force;
    }
}
