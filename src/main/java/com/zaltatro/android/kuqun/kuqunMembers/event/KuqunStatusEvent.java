package com.zaltatro.android.kuqun.kuqunMembers.event;

/**
<<<<<<< HEAD
 * Posted when a group's state was loaded; success tells whether its status is open.
=======
 * Posted when a group's state was loaded from the server: the group and whether the load succeeded.
>>>>>>> main
 */
public class KuqunStatusEvent {
    public int groupId;
    public boolean success;

    public KuqunStatusEvent(int groupId, boolean success) {
        this.groupId = groupId;
        this.success = success;
    }
}
