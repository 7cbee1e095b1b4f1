package com.zaltatro.android.kuqun.main.entity;

/**
 * A group's live state from the group info request: the room as a list row, its owner and how long
 * it has been live. When the row takes the place of one already in a list, that one is kept as
 * originChild.
 */
public class KuqunGroupLiveEntity {
    public int liveTime;
    public long captainId;
    public MiniChildBean groupInfo = new MiniChildBean();
    public MiniChildBean originChild;

    public void setOriginChild(MiniChildBean originChild) {
        this.originChild = originChild;
    }
}
