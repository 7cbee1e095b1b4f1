package com.zaltatro.android.kuqun.kuqunMembers.event;

/**
 * Posted when the group gains its first manager online or loses its last one.
 */
public class AdminStateEvent {
    public boolean hasManager;

    public AdminStateEvent(boolean hasManager) {
        this.hasManager = hasManager;
    }
}
