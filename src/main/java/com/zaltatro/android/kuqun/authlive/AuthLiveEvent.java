package com.zaltatro.android.kuqun.authlive;

/**
 * Posted on the event bus when a live-room application changes state for a group.
 */
public class AuthLiveEvent {
    private final boolean certified;
    private final boolean certifyPending;
    private final int groupId;

    public AuthLiveEvent(boolean certified, boolean certifyPending, int groupId) {
        this.certified = certified;
        this.certifyPending = certifyPending;
        this.groupId = groupId;
    }

    public boolean isCertified() {
        return certified;
    }

    public boolean isCertifyPending() {
        return certifyPending;
    }

    public int getGroupId() {
        return groupId;
    }
}
