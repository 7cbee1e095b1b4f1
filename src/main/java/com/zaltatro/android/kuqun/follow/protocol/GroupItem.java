/*
 * Plain holder for one group parsed from the follow-list response, later copied into a ChildBean.
 */
package com.zaltatro.android.kuqun.follow.protocol;

public final class GroupItem {

    public int capacity;
    public String hash;
    public boolean live;
    public long captainId;
    public int groupId;
    public int memberStatus;
    public int liveMode;
    public int playMode;
    public int verifyStatus;
    public String song;
    public int onlineCount;
    public boolean playing;
    public String img;
    public int status;
    public boolean vGroup;
    public String name;
    public String introVoice;
    public int[] labelIds;
    public String[] labelNames;

    /**
     * Counts only positions present in both label arrays, or 0 when either is null, so indexing
     * either array below this count stays in range.
     */
    public int getLabelCount() {
        if (labelIds != null && labelNames != null)
            return Math.min(labelIds.length, labelNames.length);
        return 0;
    }
}
