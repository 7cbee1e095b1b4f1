package com.zaltatro.android.kuqun.kuqunchat.data;

/**
 * Carries the live link info of the room.
 */
public class LinkInfoEvent {
    private final String liveInfo;

    public LinkInfoEvent(String liveInfo) {
        this.liveInfo = liveInfo;
    }

    public String getLiveInfo() {
        return liveInfo;
    }
}
