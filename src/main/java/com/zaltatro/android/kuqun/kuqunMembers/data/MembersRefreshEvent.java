package com.zaltatro.android.kuqun.kuqunMembers.data;

/**
 * Members' details (PK levels) arrived after the list; lists redraw their rows.
 */
public class MembersRefreshEvent {
}
