package com.zaltatro.android.kuqun.kuqunMembers.event;

/**
 * Posted when a member's role changed (or the member left), so open member dialogs close.
 */
public class MemberDialogDismissEvent {
    public int role;
    public long userId;

    public MemberDialogDismissEvent(int role, long userId) {
        this.role = role;
        this.userId = userId;
    }
}
