package com.zaltatro.android.kuqun.kuqunMembers.event;

/**
 * Posted when a member's card changed something the member lists show, so they reload.
 */
public class MemberRefreshEvent {
}
