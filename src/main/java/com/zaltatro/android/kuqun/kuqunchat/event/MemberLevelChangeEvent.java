package com.zaltatro.android.kuqun.kuqunchat.event;

/**
 * Posted when a member's level changes.
 */
public class MemberLevelChangeEvent {
    public long userId;
    public int level;

    public MemberLevelChangeEvent(long userId, int level) {
        this.userId = userId;
        this.level = level;
    }
}
