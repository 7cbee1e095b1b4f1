package com.zaltatro.android.kuqun.kuqunMembers.event;

/**
 * Posted when the room's member list should close (the owner started a voice live).
 */
public class MemberListDismissEvent {
}
