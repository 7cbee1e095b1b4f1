package com.zaltatro.android.kuqun.kuqunchat.event2;

/** Posted once the user joined a group. */
public class GroupJoinEvent {
    private final int groupId;

    public GroupJoinEvent(int groupId) {
        this.groupId = groupId;
    }

    public int getGroupId() {
        return groupId;
    }
}
