package com.zaltatro.android.kuqun.kuqunchat.data;

/**
 * Posted when the member count of a group changes.
 */
public class GroupUserCountEvent {
    public final long groupId;
    public final int count;

    public GroupUserCountEvent(long groupId, int count) {
        this.groupId = groupId;
        this.count = count;
    }
}
