package com.zaltatro.android.kuqun.kuqunchat.data;

/**
 * Posted when the state of a group changes.
 */
public class GroupChangedEvent {
    public long groupId;

    public GroupChangedEvent(long groupId) {
        this.groupId = groupId;
    }
}
