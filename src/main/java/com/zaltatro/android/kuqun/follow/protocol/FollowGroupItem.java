package com.zaltatro.android.kuqun.follow.protocol;

/**
 * One followed group parsed from the follow-list response; FollowGroupListResult later copies it
 * into a ChildBean for display.
 */
public final class FollowGroupItem {
    /** The group's member count (all_count). */
    public int allCount;
    public int capacity;
    public int groupId;
    public String hash;
    public String imgUrl;
    public String introVoice;
    public boolean isLiving;
    public boolean isPlaying;
    public boolean isVGroup;
    public int[] labelIds;
    public String[] labelNames;
    public int onlineCount;
    public String name;
    public String song;
    public int status;

    public int getLabelCount() {
        // Uses the shorter of the two label arrays, so 3 ids with 2 names gives 2; a null array on
        // either side gives 0.
        return (this.labelIds == null || this.labelNames == null) ? 0 : Math.min(this.labelIds.length, this.labelNames.length);
    }
}
