// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.kuqunchat.event2;

public class GroupJoinEvent {
    private int groupId;
    public GroupJoinEvent() {
    }
    public int getGroupId() {
        return groupId;
    }
    public GroupJoinEvent(int a0) {
    }
}
