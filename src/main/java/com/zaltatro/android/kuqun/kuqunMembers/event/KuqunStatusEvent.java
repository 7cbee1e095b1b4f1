package com.zaltatro.android.kuqun.kuqunMembers.event;

/**
 * Posted when a group's state was loaded from the server: the group and whether the load succeeded.
 */
public class KuqunStatusEvent {
    public int groupId;
    public boolean success;

    public KuqunStatusEvent(int groupId, boolean success) {
        this.groupId = groupId;
        this.success = success;
    }
}
